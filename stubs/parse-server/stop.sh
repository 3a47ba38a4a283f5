#!/bin/bash
# Stops the parse-server, and PostgreSQL if start.sh started it.
cd "$(dirname "$0")"
if [ -f server.pid ]; then
    PID=$(cat server.pid)
    kill "$PID" 2>/dev/null
    for i in $(seq 20); do kill -0 "$PID" 2>/dev/null || break; sleep 0.5; done
    rm -f server.pid
fi
if [ -f postgres.started ]; then
    pg_ctlcluster 15 main stop || true
    rm -f postgres.started
fi
exit 0
