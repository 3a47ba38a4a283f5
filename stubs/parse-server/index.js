// Local Parse backend for the app (Postgres, files on disk, pushes recorded by push-adapter.js).
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const RecordingPushAdapter = require('./push-adapter');

const APP_ID = 'empireofbases';
const CLIENT_KEY = 'empireofbases-client-key';
const MASTER_KEY = 'empireofbases-master-key';
const PORT = 1337;

async function main() {
  const server = new ParseServer({
    appId: APP_ID,
    clientKey: CLIENT_KEY,
    masterKey: MASTER_KEY,
    databaseURI: process.env.DATABASE_URI
        || 'postgres://empireofbases:empireofbases@127.0.0.1:5432/empireofbases',
    serverURL: 'http://127.0.0.1:' + PORT + '/parse',
    filesAdapter: new FSFilesAdapter(),
    fileUpload: { enableForPublic: true, enableForAnonymousUser: true },
    push: { adapter: new RecordingPushAdapter() },
    allowClientClassCreation: true,
    logsFolder: null,
  });
  await server.start();

  const app = express();
  // The hosted service let this app send pushes with its client key ("client push enabled").
  app.post('/parse/push', (req, res, next) => {
    if (req.get('X-Parse-Application-Id') === APP_ID
        && req.get('X-Parse-Client-Key') === CLIENT_KEY) {
      req.headers['x-parse-master-key'] = MASTER_KEY;
    }
    next();
  });
  app.use('/parse', server.app);
  app.listen(PORT, '127.0.0.1', () => console.log('parse-server listening on 127.0.0.1:' + PORT));
}

main().catch(e => {
  console.error(e);
  process.exit(1);
});
