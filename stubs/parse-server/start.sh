#!/bin/bash
# Starts PostgreSQL (if not running) and the local parse-server on 127.0.0.1:1337/parse.
set -e
cd "$(dirname "$0")"
if ! pg_isready -q -h 127.0.0.1 -p 5432; then
    pg_ctlcluster 15 main start
    touch postgres.started
    for i in $(seq 30); do pg_isready -q -h 127.0.0.1 -p 5432 && break; sleep 1; done
fi
PSQL="runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtA"
if [ -z "$($PSQL -c "SELECT 1 FROM pg_roles WHERE rolname='empireofbases'")" ]; then
    $PSQL -c "CREATE ROLE empireofbases LOGIN SUPERUSER PASSWORD 'empireofbases'"
fi
if [ -z "$($PSQL -c "SELECT 1 FROM pg_database WHERE datname='empireofbases'")" ]; then
    $PSQL -c "CREATE DATABASE empireofbases OWNER empireofbases"
fi
$PSQL -d empireofbases -c "SET client_min_messages TO warning; CREATE EXTENSION IF NOT EXISTS postgis"
if ! { [ -f server.pid ] && kill -0 "$(cat server.pid)" 2>/dev/null; }; then
    nohup node index.js >> server.log 2>&1 &
    echo $! > server.pid
fi
for i in $(seq 60); do
    node -e "fetch('http://127.0.0.1:1337/parse/health').then(r => process.exit(r.ok ? 0 : 1), () => process.exit(1))" && exit 0
    kill -0 "$(cat server.pid)" 2>/dev/null || break
    sleep 1
done
echo "parse-server did not start, see stubs/parse-server/server.log" >&2
exit 1
