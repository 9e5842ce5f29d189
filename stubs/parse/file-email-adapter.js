// Stand-in for the hosted Parse app's real e-mail service (tests only).
// A Parse Server mail adapter that sends nothing: each message is appended as one
// JSON line {"time","to","subject","text"} to the file named by env MAIL_FILE
// (default /tmp/fourhundred-mail.jsonl), so tests can read what "was mailed".
// Only sendMail is defined: Parse Server then writes the password-reset and
// verification texts itself (with the link) and hands them to sendMail.
'use strict';

const fs = require('fs');

function FileEmailAdapter(options) {
  const file = (options && options.file) || process.env.MAIL_FILE || '/tmp/fourhundred-mail.jsonl';

  function sendMail({ to, subject, text }) {
    const line = JSON.stringify({ time: new Date().toISOString(), to, subject, text });
    fs.appendFileSync(file, line + '\n');
    return Promise.resolve();
  }

  return { sendMail, file };
}

module.exports = FileEmailAdapter;
