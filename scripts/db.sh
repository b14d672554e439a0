#!/bin/bash
# Sets up the application's PostgreSQL database on this machine (run as root):
# installs Debian's postgresql when absent, starts a cluster, creates the role and the database
# named in src/main/resources/properties/config.properties (apia/apia), and loads the schema and
# seed data from src/main/resources/sql. Running it again recreates the database from scratch.
set -euo pipefail
cd "$(dirname "$0")/.."
DB=apia
DB_USER=apia
DB_PWD=apia

if ! command -v pg_ctlcluster >/dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi

# Start the first cluster (create one when none exists).
CLUSTER=$(pg_lsclusters -h | head -1)
if [ -z "$CLUSTER" ]; then
	VERSION=$(ls /usr/lib/postgresql | sort -n | tail -1)
	pg_createcluster "$VERSION" main
	CLUSTER=$(pg_lsclusters -h | head -1)
fi
set -- $CLUSTER
VERSION=$1; NAME=$2; PORT=$3; STATUS=$4
if [ "$STATUS" != "online" ]; then
	pg_ctlcluster "$VERSION" "$NAME" start
fi
if [ "$PORT" != "5432" ]; then
	echo "warning: the cluster listens on port $PORT, config.properties expects 5432" >&2
fi

psql_admin() { su postgres -c "psql -v ON_ERROR_STOP=1 -q -p $PORT $*"; }

psql_admin "-d postgres" <<SQL
DROP DATABASE IF EXISTS $DB WITH (FORCE);
DO \$\$ BEGIN
	IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = '$DB_USER') THEN
		CREATE ROLE $DB_USER LOGIN PASSWORD '$DB_PWD';
	END IF;
END \$\$;
ALTER ROLE $DB_USER LOGIN PASSWORD '$DB_PWD';
CREATE DATABASE $DB OWNER $DB_USER ENCODING 'UTF8' TEMPLATE template0;
SQL

export PGPASSWORD=$DB_PWD
for f in src/main/resources/sql/schema.sql src/main/resources/sql/seed.sql; do
	psql -v ON_ERROR_STOP=1 -q -h localhost -p "$PORT" -U "$DB_USER" -d "$DB" -f "$f"
done
echo "database $DB ready on localhost:$PORT (user $DB_USER)"
