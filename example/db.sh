#!/usr/bin/env bash
# Starts PostgreSQL when it is not running, creates the role and database that
# example/java/jdbc.properties names, and loads example/schema.sql into it.
set -euo pipefail
cd "$(dirname "$0")"
prop() { sed -n "s/^$1=//p" java/jdbc.properties; }
user=$(prop jdbc.username); password=$(prop jdbc.password)
db=$(prop jdbc.url | sed 's|.*/||'); port=$(prop jdbc.url | sed 's|.*:\([0-9]*\)/.*|\1|')
if ! pg_isready -q -h localhost -p "$port"; then
	version=$(ls /usr/lib/postgresql | sort -n | tail -1)
	pg_lsclusters -h | grep -q "^$version main" || pg_createcluster -p "$port" "$version" main
	pg_ctlcluster "$version" main start
	for i in $(seq 30); do pg_isready -q -h localhost -p "$port" && break; sleep 1; done
fi
as_pg() { su postgres -c "psql -v ON_ERROR_STOP=1 -q -p $port $*"; }
as_pg "-tc \"SELECT 1 FROM pg_roles WHERE rolname = '$user'\"" | grep -q 1 \
	|| as_pg "-c \"CREATE ROLE $user LOGIN PASSWORD '$password'\""
as_pg "-tc \"SELECT 1 FROM pg_database WHERE datname = '$db'\"" | grep -q 1 \
	|| as_pg "-c \"CREATE DATABASE $db OWNER $user\""
PGPASSWORD=$password psql -v ON_ERROR_STOP=1 -q -h localhost -p "$port" -U "$user" -d "$db" -f schema.sql
