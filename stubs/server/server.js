// Stand-in for the app's chat and media server over HTTPS: token login, Socket.IO stranger chat, image upload/download.
// TLS_KEY and TLS_CERT name the PEM files of its key and certificate (test.sh makes them).
const https = require('https'), fs = require('fs'), os = require('os'), path = require('path'), crypto = require('crypto');
const { Server } = require('socket.io');
const busboy = require('busboy');

const PORT = process.env.PORT || 4000;
const DIR = process.env.UPLOAD_DIR || path.join(os.tmpdir(), 'chat-stub-uploads');
fs.mkdirSync(DIR, { recursive: true });
const tokens = new Set(), files = new Set();
const hex = n => crypto.randomBytes(n).toString('hex');
const json = (res, code, obj) => { res.writeHead(code, { 'Content-Type': 'application/json' }); res.end(JSON.stringify(obj)); };

const tls = { key: fs.readFileSync(process.env.TLS_KEY), cert: fs.readFileSync(process.env.TLS_CERT) };
const server = https.createServer(tls, (req, res) => {
  const url = new URL(req.url, 'https://x');
  if (req.method === 'POST' && url.pathname === '/api/auth/login') {
    let body = '';
    req.on('data', c => body += c);
    req.on('end', () => {
      const id = new URLSearchParams(body).get('android_id');
      if (!id) return json(res, 200, { status: 'failed' });
      const token = hex(16);
      tokens.add(token);
      json(res, 200, { status: 'success', token });
    });
  } else if (req.method === 'POST' && url.pathname === '/api/post/add') {
    let bb, messageid, name, writing;
    try { bb = busboy({ headers: req.headers }); } catch (e) { return json(res, 400, { error: 'bad request' }); }
    bb.on('field', (k, v) => { if (k === 'messageid') messageid = v; });
    bb.on('file', (k, stream) => {
      if (k !== 'post_image' || name) return stream.resume();
      name = hex(16) + '.jpg';
      writing = new Promise(ok => stream.pipe(fs.createWriteStream(path.join(DIR, name))).on('close', ok));
    });
    bb.on('close', async () => {
      if (!name) return json(res, 400, { error: 'no post_image' });
      await writing;
      files.add(name);
      json(res, 200, { messageid: Number(messageid), filename: name });
    });
    req.pipe(bb);
  } else if (req.method === 'GET' && url.pathname.startsWith('/api/post/image/')) {
    const name = url.pathname.slice(16);
    if (!files.has(name)) return json(res, 404, { error: 'not found' });
    res.writeHead(200, { 'Content-Type': 'image/jpeg' });
    fs.createReadStream(path.join(DIR, name)).pipe(res);
  } else json(res, 404, { error: 'not found' });
});

const io = new Server(server);
let waiting = [];
const unpair = s => { const p = s.partner; if (p) { p.emit('state', { status: 'left' }); p.partner = s.partner = null; } };
const wait = s => {
  if (s.partner || waiting.includes(s)) return;
  const p = waiting.shift();
  if (!p) return waiting.push(s);
  s.partner = p; p.partner = s;
  s.emit('state', { status: 'joined' }); p.emit('state', { status: 'joined' });
};

io.on('connection', s => {
  s.on('authenticate', d => {
    if (d && tokens.has(d.token)) s.emit('state', { status: 'connected', liveCamStatus: true });
    else s.emit('unauthorized');
  });
  s.on('start', () => wait(s));
  s.on('chat message', m => {
    if (s.partner) s.partner.emit('chat message', m);
    s.emit('receipt', { messageid: m && m.id, type: 'sent' });
  });
  s.on('read', id => s.partner && s.partner.emit('receipt', { messageid: id, type: 'delivery' }));
  s.on('typing', v => s.partner && s.partner.emit('typing', v));
  const drop = () => { waiting = waiting.filter(w => w !== s); unpair(s); };
  s.on('leave', drop);
  s.on('next', () => { drop(); wait(s); });
  s.on('disconnect', drop);
});

server.listen(PORT, '0.0.0.0', () => console.log('chat stub on port ' + PORT + ', uploads in ' + DIR));
