#!/usr/bin/env bash
# Builds everything and runs every test: the stand-ins in stubs/, then the plugin jar and the tests,
# which load it into the stand-in hosts; the SQL tests use the MariaDB that mariadb.sh starts when
# none is running.
set -eu
cd "$(dirname "$0")"
./mariadb.sh
mvn -B -q -f stubs/pom.xml install
mvn -B verify
