// Seeds the local stand-in for the hosted Parse backend (tests only).
// Run after index.js is up; idempotent: everything is looked up before it is created,
// and fields a test may change (passwords, names, newbie's phone) are put back.
// Uses the REST API with the master key (allowed from 127.0.0.1 only).
'use strict';

const SERVER_URL = process.env.PARSE_SERVER_URL || 'http://127.0.0.1:1337/parse';
const HEADERS = {
  'X-Parse-Application-Id': 'fourhundred-app',
  'X-Parse-Master-Key': 'fourhundred-master',
  'Content-Type': 'application/json',
};

const USERS = [
  { username: 'tenant@tower.example', password: 'tenantpass1', name: 'Terry Tenant', phone: '2145550101' },
  { username: 'booker@tower.example', password: 'bookerpass1', name: 'Bea Booker', phone: '2145550102' },
  { username: 'newbie@tower.example', password: 'newbiepass1', name: 'Nina Newbie', phone: null },
];
// Every user is a tenant; the booker holds both roles, and the tenants role is made first.
const ROLES = [
  { name: 'Tenants', members: USERS.map((u) => u.username) },
  { name: 'Room Booking', members: ['booker@tower.example'] },
];
const DIRECTORY = [
  { businessName: 'Lobby Cafe', suite: '100', floor: 1 },
  { businessName: 'Tower Security', suite: '110', floor: 1 },
  { businessName: 'Acme Legal', suite: '200', floor: 2 },
  { businessName: 'Brightside Dental', suite: '210', floor: 2 },
  { businessName: 'Cobalt Ventures', suite: '300', floor: 3 },
];
const CONFIG = { welcomeMessage: 'Welcome to 400 Record' };
const PUBLIC_READ = { '*': { read: true } };

async function api(method, path, body, headers = HEADERS) {
  const res = await fetch(SERVER_URL + path, {
    method,
    headers,
    body: body === undefined ? undefined : JSON.stringify(body),
  });
  const json = await res.json().catch(() => ({}));
  if (!res.ok) {
    const err = new Error(`${method} ${path} -> ${res.status} ${JSON.stringify(json)}`);
    err.status = res.status;
    throw err;
  }
  return json;
}

const where = (w) => '?where=' + encodeURIComponent(JSON.stringify(w));
const pointer = (className, objectId) => ({ __type: 'Pointer', className, objectId });

async function canLogIn(u) {
  const headers = {
    'X-Parse-Application-Id': HEADERS['X-Parse-Application-Id'],
    'X-Parse-Client-Key': 'fourhundred-client',
    'Content-Type': 'application/json',
  };
  try {
    const { sessionToken } = await api('POST', '/login', { username: u.username, password: u.password }, headers);
    await api('POST', '/logout', {}, { ...headers, 'X-Parse-Session-Token': sessionToken });
    return true;
  } catch (e) {
    return false;
  }
}

async function seedUser(u) {
  const { results } = await api('GET', '/users' + where({ username: u.username }));
  const fields = { email: u.username, name: u.name, phone: u.phone == null ? { __op: 'Delete' } : u.phone };
  if (results.length === 0) {
    if (u.phone == null) delete fields.phone;
    const created = await api('POST', '/users', { username: u.username, password: u.password, ...fields });
    console.log(`user ${u.username}: created`);
    return created.objectId;
  }
  const user = results[0];
  const changes = {};
  if (user.email !== fields.email) changes.email = fields.email;
  if (user.name !== fields.name) changes.name = fields.name;
  if (u.phone == null ? user.phone !== undefined : user.phone !== u.phone) changes.phone = fields.phone;
  // Setting a password ends the user's sessions, so only do it when it was changed.
  if (!(await canLogIn(u))) changes.password = u.password;
  if (Object.keys(changes).length) {
    await api('PUT', '/users/' + user.objectId, changes);
    console.log(`user ${u.username}: reset ${Object.keys(changes).join(', ')}`);
  } else {
    console.log(`user ${u.username}: ok`);
  }
  return user.objectId;
}

async function seedRole({ name, members: usernames }, userIds) {
  const wanted = usernames.map((username) => userIds[username]);
  let { results } = await api('GET', '/roles' + where({ name }));
  if (results.length === 0) {
    await api('POST', '/roles', {
      name,
      ACL: PUBLIC_READ,
      users: { __op: 'AddRelation', objects: wanted.map((id) => pointer('_User', id)) },
    });
    console.log(`role ${name}: created`);
    return;
  }
  const role = results[0];
  const members = await api('GET', '/users' + where({
    $relatedTo: { object: pointer('_Role', role.objectId), key: 'users' },
  }));
  const have = members.results.map((m) => m.objectId);
  const add = wanted.filter((id) => !have.includes(id));
  const remove = have.filter((id) => !wanted.includes(id));
  const changes = {};
  if (JSON.stringify(role.ACL) !== JSON.stringify(PUBLIC_READ)) changes.ACL = PUBLIC_READ;
  if (add.length || remove.length) {
    // Parse allows one operation per field in a request, so add and remove in turn.
    if (remove.length) {
      await api('PUT', '/roles/' + role.objectId, {
        users: { __op: 'RemoveRelation', objects: remove.map((id) => pointer('_User', id)) },
      });
    }
    if (add.length) changes.users = { __op: 'AddRelation', objects: add.map((id) => pointer('_User', id)) };
  }
  if (Object.keys(changes).length) await api('PUT', '/roles/' + role.objectId, changes);
  console.log(`role ${name}: ${add.length || remove.length || changes.ACL ? 'reset' : 'ok'}`);
}

async function seedDirectory() {
  let existing = [];
  try {
    existing = (await api('GET', '/classes/DirectoryItem?limit=1000')).results;
  } catch (e) {
    if (e.status !== 404) throw e; // class not created yet
  }
  for (const item of DIRECTORY) {
    const found = existing.find((o) => o.businessName === item.businessName);
    if (!found) {
      await api('POST', '/classes/DirectoryItem', { ...item, ACL: PUBLIC_READ });
      console.log(`DirectoryItem ${item.businessName}: created`);
    } else if (found.suite !== item.suite || found.floor !== item.floor ||
               JSON.stringify(found.ACL) !== JSON.stringify(PUBLIC_READ)) {
      await api('PUT', '/classes/DirectoryItem/' + found.objectId, { suite: item.suite, floor: item.floor, ACL: PUBLIC_READ });
      console.log(`DirectoryItem ${item.businessName}: reset`);
    }
  }
}

async function main() {
  const userIds = {};
  for (const u of USERS) userIds[u.username] = await seedUser(u);
  for (const role of ROLES) await seedRole(role, userIds);
  await seedDirectory();
  await api('PUT', '/config', { params: CONFIG });
  console.log('config: ' + JSON.stringify(CONFIG));
  console.log('seed done');
}

main().catch((err) => {
  console.error('seed failed:', err.message);
  process.exit(1);
});
