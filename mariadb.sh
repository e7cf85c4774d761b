#!/usr/bin/env bash
# Starts the MariaDB that the SQL tests use, unless one already answers on 127.0.0.1:3306: run as
# root, data under a temporary folder, listening on 127.0.0.1 only. Then makes sure of the database
# "permissions" and the user permissions/permissions that the tests log in with.
set -eu
if ! (exec 3<>/dev/tcp/127.0.0.1/3306) 2>/dev/null; then
	dir=$(mktemp -d)
	mkdir -p /run/mysqld
	rm -f /run/mysqld/mysqld.sock
	mariadb-install-db --user=root --datadir="$dir/data" > "$dir/install.log" 2>&1
	nohup mariadbd --user=root --datadir="$dir/data" --socket=/run/mysqld/mysqld.sock --port=3306 \
		--bind-address=127.0.0.1 > "$dir/mariadbd.log" 2>&1 &
	for _ in $(seq 60); do
		(exec 3<>/dev/tcp/127.0.0.1/3306) 2>/dev/null && break
		sleep 1
	done
	echo "MariaDB started, data in $dir"
fi
mariadb --socket=/run/mysqld/mysqld.sock -u root -e "CREATE DATABASE IF NOT EXISTS permissions;
	CREATE USER IF NOT EXISTS 'permissions'@'127.0.0.1' IDENTIFIED BY 'permissions';
	GRANT ALL ON permissions.* TO 'permissions'@'127.0.0.1';"
