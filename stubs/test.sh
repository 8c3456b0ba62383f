#!/usr/bin/env bash
# Installs what the build needs, starts the chat server stand-in on port 4000 and runs the Maven build with
# the given arguments (default: the tests). The server is stopped afterwards.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip
fi
(cd stubs/server && npm ci --silent --no-audit --no-fund)
node stubs/server/server.js > "${TMPDIR:-/tmp}/chat-server.log" 2>&1 &
server=$!
trap 'kill $server' EXIT
for i in $(seq 50); do curl -s -o /dev/null http://127.0.0.1:4000/ && break; sleep 0.2; done
mvn -B -ntp "${@:-test}"
