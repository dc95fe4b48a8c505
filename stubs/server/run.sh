#!/bin/sh
# Starts the server stand-in on 127.0.0.1 (port $1, default 8843) without Maven: compiles
# stubs/server/src with javac against Gson 2.8.5 and runs stubserver.StubServer with the seed data.
set -e
cd "$(dirname "$0")"
GSON="${GSON:-$HOME/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar}"
[ -f "$GSON" ] || mvn -B dependency:get -Dartifact=com.google.code.gson:gson:2.8.5
OUT="${TMPDIR:-/tmp}/stub-server-classes"
rm -rf "$OUT" && mkdir -p "$OUT"
javac --release 8 -encoding UTF-8 -cp "$GSON" -d "$OUT" src/stubserver/*.java
exec java -cp "$OUT:$GSON:data" stubserver.StubServer "${1:-8843}"
