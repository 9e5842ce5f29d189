#!/usr/bin/env bash
# Starts/stops the local stand-ins for the hosted services the 400 Record app uses (tests only):
#   PostgreSQL+PostGIS  127.0.0.1:5433  (data dir /tmp/fourhundred-pg, db "fourhundred")
#   Parse Server        http://127.0.0.1:1337/parse   (stubs/parse/index.js, seeded by seed.js)
#   booking service     http://127.0.0.1:8089         (stubs/booking/server.js)
# Usage: stubs/servers.sh start | stop | run CMD ARGS...   (run = start, CMD, stop; exits with CMD's code)
# Installs what a fresh machine lacks (apt postgresql/postgis, npm ci). Logs and pid files in /tmp.
set -euo pipefail

STUBS="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
PGDATA="${FOURHUNDRED_PGDATA:-/tmp/fourhundred-pg}"
PGPORT=5433
PGLOG=/tmp/fourhundred-pg.log
PARSE_LOG=/tmp/fourhundred-parse.log
PARSE_PID=/tmp/fourhundred-parse.pid
BOOKING_LOG=/tmp/fourhundred-booking.log
BOOKING_PID=/tmp/fourhundred-booking.pid
PARSE_HEALTH=http://127.0.0.1:1337/parse/health
BOOKING_HEALTH=http://127.0.0.1:8089/health
export MAIL_FILE="${MAIL_FILE:-/tmp/fourhundred-mail.jsonl}"
WAIT_SECONDS=90

say() { echo "[servers.sh] $*" >&2; }
die() { say "ERROR: $*"; exit 1; }

pg_bin() { ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1; }
as_pg() { (cd /tmp && runuser -u postgres -- "$@"); }

install_missing() {
  if [ -z "$(pg_bin)" ] || ! ls /usr/share/postgresql/*/extension/postgis.control >/dev/null 2>&1; then
    say "installing postgresql and postgis with apt-get"
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql postgis
  fi
  if [ ! -d "$STUBS/node_modules" ]; then
    say "npm ci in $STUBS"
    (cd "$STUBS" && npm ci --no-audit --no-fund)
  fi
}

http_ok() { # URL -> 0 when it answers 2xx
  node -e 'fetch(process.argv[1]).then(r => process.exit(r.ok ? 0 : 1), () => process.exit(1))' "$1"
}

pid_alive() { # PIDFILE SCRIPT -> 0 when the pid in PIDFILE runs SCRIPT
  local pid
  [ -f "$1" ] || return 1
  pid="$(cat "$1")"
  [ -n "$pid" ] && [ -r "/proc/$pid/cmdline" ] && tr '\0' ' ' <"/proc/$pid/cmdline" | grep -qF "$2"
}

start_pg() {
  local bin
  bin="$(pg_bin)"
  if [ ! -f "$PGDATA/PG_VERSION" ]; then
    say "initialising $PGDATA"
    mkdir -p "$PGDATA"
    chown postgres:postgres "$PGDATA"
    chmod 700 "$PGDATA"
    as_pg "$bin/initdb" -D "$PGDATA" -U postgres -A trust -E UTF8 --locale=C.UTF-8 >/dev/null
  fi
  if "$bin/pg_isready" -q -h 127.0.0.1 -p "$PGPORT"; then
    say "postgres already running on $PGPORT"
  else
    say "starting postgres on 127.0.0.1:$PGPORT (log $PGLOG)"
    touch "$PGLOG" && chown postgres:postgres "$PGLOG"
    as_pg "$bin/pg_ctl" -D "$PGDATA" -l "$PGLOG" -w -t 60 \
      -o "-p $PGPORT -c listen_addresses=127.0.0.1 -c unix_socket_directories=$PGDATA" start >/dev/null \
      || { tail -n 30 "$PGLOG" >&2; die "postgres did not start"; }
  fi
  local psql=("$bin/psql" -v ON_ERROR_STOP=1 -q -h 127.0.0.1 -p "$PGPORT" -U postgres)
  if [ -z "$("${psql[@]}" -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname = 'fourhundred'")" ]; then
    "${psql[@]}" -d postgres -c "CREATE DATABASE fourhundred"
  fi
  "${psql[@]}" -d fourhundred -c "SET client_min_messages = warning; CREATE EXTENSION IF NOT EXISTS postgis"
}

start_node() { # NAME SCRIPT PIDFILE LOG HEALTHURL
  if http_ok "$5"; then
    say "$1 already answering at $5"
    return
  fi
  if pid_alive "$3" "$2"; then
    say "$1 already starting (pid $(cat "$3"))"
    return
  fi
  say "starting $1 (log $4)"
  nohup node "$2" >"$4" 2>&1 </dev/null &
  echo $! >"$3"
}

wait_for() { # NAME HEALTHURL PIDFILE SCRIPT LOG
  local deadline=$((SECONDS + WAIT_SECONDS))
  until http_ok "$2"; do
    if [ -f "$3" ] && ! pid_alive "$3" "$4" && ! http_ok "$2"; then
      tail -n 40 "$5" >&2
      die "$1 exited before answering $2 (log above, $5)"
    fi
    if [ "$SECONDS" -ge "$deadline" ]; then
      tail -n 40 "$5" >&2
      die "$1 did not answer $2 within ${WAIT_SECONDS}s (log above, $5)"
    fi
    sleep 1
  done
}

start() {
  install_missing
  start_pg
  start_node parse "$STUBS/parse/index.js" "$PARSE_PID" "$PARSE_LOG" "$PARSE_HEALTH"
  start_node booking "$STUBS/booking/server.js" "$BOOKING_PID" "$BOOKING_LOG" "$BOOKING_HEALTH"
  wait_for parse "$PARSE_HEALTH" "$PARSE_PID" "$STUBS/parse/index.js" "$PARSE_LOG"
  wait_for booking "$BOOKING_HEALTH" "$BOOKING_PID" "$STUBS/booking/server.js" "$BOOKING_LOG"
  say "seeding parse"
  node "$STUBS/parse/seed.js" >>"$PARSE_LOG" 2>&1 || { tail -n 20 "$PARSE_LOG" >&2; die "seeding failed"; }
  say "up: parse http://127.0.0.1:1337/parse, booking http://127.0.0.1:8089, postgres 127.0.0.1:$PGPORT; mail -> $MAIL_FILE"
}

stop_node() { # NAME SCRIPT PIDFILE
  if pid_alive "$3" "$2"; then
    local pid i
    pid="$(cat "$3")"
    say "stopping $1 (pid $pid)"
    kill "$pid" 2>/dev/null || true
    for i in $(seq 1 50); do
      [ -d "/proc/$pid" ] || break
      sleep 0.2
    done
    if [ -d "/proc/$pid" ]; then kill -9 "$pid" 2>/dev/null || true; fi
  fi
  rm -f "$3"
}

stop() {
  stop_node parse "$STUBS/parse/index.js" "$PARSE_PID"
  stop_node booking "$STUBS/booking/server.js" "$BOOKING_PID"
  local bin
  bin="$(pg_bin)"
  if [ -n "$bin" ] && [ -f "$PGDATA/postmaster.pid" ]; then
    say "stopping postgres"
    as_pg "$bin/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null || true
  fi
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  run)
    shift
    [ "$#" -gt 0 ] || die "usage: $0 run CMD ARGS..."
    trap stop EXIT
    start
    set +e
    "$@"
    rc=$?
    set -e
    exit "$rc"
    ;;
  *) echo "usage: $0 start | stop | run CMD ARGS..." >&2; exit 2 ;;
esac
