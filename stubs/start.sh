#!/bin/sh
# Start command: builds, starts the stand-in API server (stubs/apiserver) on this machine's
# loopback, and launches the app in Robolectric against it through the launcher.baseUrl setting.
# Usage: stubs/start.sh [data file]   (default stubs/apiserver/api-data.json: the H5 route;
#        stubs/apiserver/api-data-game.json sends the same user to the game)
set -e
cd "$(dirname "$0")/.."
data="${1:-stubs/apiserver/api-data.json}"
mvn -B -q -DskipTests test-compile
log=target/api-server.log
rm -f "$log"
java -cp "target/classes:$(cat target/classpath.txt)" apiserver.ApiServer "$data" > "$log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
until grep -qs "listening on" "$log"; do kill -0 $pid || { cat "$log"; exit 1; }; sleep 0.2; done
url=$(sed -n 's/.*listening on \([^ ]*\) .*/\1/p' "$log")
mvn -B -q surefire:test -Dtest=StartApp -Dlauncher.baseUrl="$url" 2>&1 | grep -v "WARN: Android SDK 3[67]"
echo "== what the API stand-in received =="
cat "$log"
