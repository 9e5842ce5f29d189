// Stand-in for the hosted Parse backend of the 400 Record app (tests only).
// Runs Parse Server 7 on Express at http://127.0.0.1:1337/parse, backed by the local
// PostgreSQL/PostGIS instance on 127.0.0.1:5433 (database "fourhundred").
// Mail goes to a JSON-lines file (see file-email-adapter.js). Started by ../servers.sh.
'use strict';

const path = require('path');
const fs = require('fs');

// Parse's file adapter and logs write relative to the working directory, already when the module
// loads: keep them in /tmp.
const WORK_DIR = process.env.PARSE_WORK_DIR || '/tmp/fourhundred-parse';
fs.mkdirSync(WORK_DIR, { recursive: true });
process.chdir(WORK_DIR);

const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const HOST = '127.0.0.1';
const PORT = Number(process.env.PARSE_PORT || 1337);
const SERVER_URL = `http://${HOST}:${PORT}/parse`;
const DATABASE_URI = process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:5433/fourhundred';

async function main() {
  const server = new ParseServer({
    appId: 'fourhundred-app',
    clientKey: 'fourhundred-client',
    masterKey: 'fourhundred-master',
    masterKeyIps: ['127.0.0.1', '::1'],
    databaseURI: DATABASE_URI,
    serverURL: SERVER_URL,
    publicServerURL: SERVER_URL,
    appName: '400 Record',
    verifyUserEmails: false,
    allowClientClassCreation: true, // the Android SDK saves an _Installation on start
    emailAdapter: {
      module: path.join(__dirname, 'file-email-adapter.js'),
      options: { file: process.env.MAIL_FILE || '/tmp/fourhundred-mail.jsonl' },
    },
    filesAdapter: new FSFilesAdapter(),
    logsFolder: null,
    // Opt in to the future defaults now; this also keeps the log free of deprecation warnings.
    encodeParseObjectInCloudFunction: true,
    enableInsecureAuthAdapters: false,
  });
  await server.start();

  const app = express();
  app.use('/parse', server.app);
  app.listen(PORT, HOST, () => {
    console.log(`parse stub listening on ${SERVER_URL}`);
  });
}

main().catch((err) => {
  console.error('parse stub failed to start:', err);
  process.exit(1);
});
