// Stand-in for the meeting-room booking service's REST API (tests only).
// Plain node http server on 127.0.0.1:8089. Data comes from data.json beside this file
// (or env BOOKING_DATA) at start; bookings are kept in memory only.
//   GET  /health                          -> 200 "ok" (no auth)
//   GET  /locations/{id}/spaces           -> {"data":[space...],"meta":{"status_code":200}}
//   GET  /spaces/{id}/events/upcoming     -> {"data":[event...],"meta":{"status_code":200}}
//   POST /spaces/{id}/events              -> 201 {"data":event,...} | 400 | 409
// Every other route needs "Authorization: Access-Token <token>" (any token).
'use strict';

const http = require('http');
const fs = require('fs');
const path = require('path');

const HOST = '127.0.0.1';
const PORT = Number(process.env.BOOKING_PORT || 8089);
const DATA_FILE = process.env.BOOKING_DATA || path.join(__dirname, 'data.json');

const data = JSON.parse(fs.readFileSync(DATA_FILE, 'utf8'));
const startedAt = Date.now();

// ISO-8601 with an explicit offset, no millis: 2024-05-01T14:30:00+00:00
function iso(ms) {
  return new Date(ms).toISOString().replace(/\.\d{3}Z$/, '+00:00');
}

// Accepts an ISO string, or {"date_time": "..."} as some clients send; NaN when unusable.
function parseTime(value) {
  if (value && typeof value === 'object') value = value.date_time;
  if (typeof value !== 'string' || value.trim() === '') return NaN;
  return Date.parse(value);
}

const spaces = new Map(); // space id -> space
const locations = new Map(); // location id -> [space]
for (const loc of data.locations || []) {
  locations.set(String(loc.id), loc.spaces || []);
  for (const s of loc.spaces || []) spaces.set(String(s.id), s);
}

// Events are kept with numeric start/end (ms) and rendered on output.
let nextId = 1;
const events = (data.events || []).map((e) => {
  const start = e.started_at ? parseTime(e.started_at) : startedAt + e.start_offset_minutes * 60000;
  const end = e.ended_at ? parseTime(e.ended_at) : startedAt + e.end_offset_minutes * 60000;
  const id = e.id != null ? e.id : nextId;
  nextId = Math.max(nextId, Number(id) + 1);
  return {
    id, space_id: e.space_id, title: e.title, description: e.description || '',
    creator_id: e.creator_id == null ? null : e.creator_id, all_day: !!e.all_day,
    invitees: e.invitees || [], start, end,
  };
});

function render(e) {
  return {
    id: e.id, space_id: e.space_id, title: e.title, description: e.description,
    creator_id: e.creator_id, all_day: e.all_day, invitees: e.invitees,
    started_at: iso(e.start), ended_at: iso(e.end),
  };
}

function send(res, status, body) {
  const text = typeof body === 'string' ? body : JSON.stringify(body);
  res.writeHead(status, {
    'Content-Type': typeof body === 'string' ? 'text/plain; charset=utf-8' : 'application/json; charset=utf-8',
    'Content-Length': Buffer.byteLength(text),
  });
  res.end(text);
}

function fail(res, status, message) {
  send(res, status, { meta: { status_code: status, message } });
}

function readBody(req) {
  return new Promise((resolve, reject) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => resolve(Buffer.concat(chunks).toString('utf8')));
    req.on('error', reject);
  });
}

async function handle(req, res) {
  const url = new URL(req.url, `http://${HOST}:${PORT}`);
  const parts = url.pathname.split('/').filter(Boolean);
  console.log(`${new Date().toISOString()} ${req.method} ${url.pathname}`);

  if (req.method === 'GET' && url.pathname === '/health') return send(res, 200, 'ok');

  if (!/^Access-Token\s+\S+/.test(req.headers.authorization || '')) {
    return fail(res, 401, 'Missing access token');
  }

  // GET /locations/{id}/spaces
  if (req.method === 'GET' && parts.length === 3 && parts[0] === 'locations' && parts[2] === 'spaces') {
    const list = locations.get(parts[1]);
    if (!list) return fail(res, 404, 'Location not found');
    return send(res, 200, { data: list, meta: { status_code: 200 } });
  }

  if (parts[0] === 'spaces' && parts.length >= 3 && parts[2] === 'events') {
    const space = spaces.get(parts[1]);
    const spaceId = space ? space.id : null;

    // GET /spaces/{id}/events/upcoming
    if (req.method === 'GET' && parts.length === 4 && parts[3] === 'upcoming') {
      if (!space) return fail(res, 404, 'Space not found');
      const now = Date.now();
      const list = events
        .filter((e) => String(e.space_id) === String(spaceId) && e.end > now)
        .sort((a, b) => a.start - b.start)
        .map(render);
      return send(res, 200, { data: list, meta: { status_code: 200 } });
    }

    // POST /spaces/{id}/events
    if (req.method === 'POST' && parts.length === 3) {
      if (!space) return fail(res, 404, 'Space not found');
      let body;
      try {
        body = JSON.parse((await readBody(req)) || '{}');
      } catch (e) {
        return fail(res, 400, 'Body is not valid JSON');
      }
      const title = typeof body.title === 'string' ? body.title.trim() : '';
      const start = parseTime(body.started_at);
      const end = parseTime(body.ended_at);
      if (!title) return fail(res, 400, 'title is required');
      if (Number.isNaN(start) || Number.isNaN(end)) {
        return fail(res, 400, 'started_at and ended_at must be ISO-8601 date-times');
      }
      if (!(start < end)) return fail(res, 400, 'started_at must be before ended_at');
      const clash = events.some((e) => String(e.space_id) === String(spaceId) && start < e.end && end > e.start);
      if (clash) return fail(res, 409, 'Space is already booked for that time');
      const event = {
        id: nextId++, space_id: spaceId, title,
        description: typeof body.description === 'string' ? body.description : '',
        creator_id: body.creator_id == null ? null : body.creator_id,
        all_day: !!body.all_day, invitees: Array.isArray(body.invitees) ? body.invitees : [],
        start, end,
      };
      events.push(event);
      return send(res, 201, { data: render(event), meta: { status_code: 201 } });
    }
  }

  return fail(res, 404, 'Not found');
}

http
  .createServer((req, res) => {
    handle(req, res).catch((err) => {
      console.error(err);
      if (!res.headersSent) fail(res, 500, 'Internal error');
    });
  })
  .listen(PORT, HOST, () => console.log(`booking stub listening on http://${HOST}:${PORT} (data ${DATA_FILE})`));
