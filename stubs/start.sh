#!/usr/bin/env bash
# Starts a stand-in; the server and the proxy get the plugin jar that ./test.sh built.
#   stubs/start.sh profiles [port] [accounts file]   Mojang's profile API on 127.0.0.1 (default 8777, stubs/accounts.txt)
#   stubs/start.sh bukkit [folder]                   the Bukkit server, plugins in <folder>/plugins (default run/bukkit)
#   stubs/start.sh proxy [folder]                    the BungeeCord proxy (default run/proxy)
# The server and the proxy ask the profile stand-in on 127.0.0.1:8777 for UUIDs.
set -eu
top=$(cd "$(dirname "$0")/.." && pwd)
mvn -B -q -Dstyle.color=never -f "$top/pom.xml" dependency:build-classpath -Dmdep.includeScope=provided -Dmdep.outputFile="$top/target/classpath"
cp=$(cat "$top/target/classpath")
case "$1" in
profiles)
	exec java -cp "$cp" standin.MojangProfileApi "${2:-8777}" "${3:-$top/stubs/accounts.txt}" ;;
bukkit | proxy)
	dir=${2:-$top/run/$1}
	mkdir -p "$dir/plugins"
	cp "$top"/target/permissions-*.jar "$dir/plugins/"
	cd "$dir"
	main=org.bukkit.Server
	[ "$1" = proxy ] && main=net.md_5.bungee.BungeeCord
	exec java -Dpermissions.mojangApi=http://127.0.0.1:8777 -cp "$cp" "$main" plugins ;;
esac
