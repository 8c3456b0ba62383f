#!/usr/bin/env bash
# Installs what the build needs, makes the chat server stand-in a certificate for the app's host names and a
# trust store holding it for the tests' JVM, starts the server on port 4000 (HTTPS) and runs the Maven build
# with the given arguments (default: the tests). The server is stopped afterwards.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v openssl >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip openssl
fi
(cd stubs/server && npm ci --silent --no-audit --no-fund)
tls=stubs/server/tls
if [ ! -f $tls/truststore.p12 ]; then
    mkdir -p $tls && rm -f $tls/*
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=chat-server.example -keyout $tls/key.pem \
        -out $tls/cert.pem -addext subjectAltName=DNS:chat-server.example,DNS:media-server.example 2>/dev/null
    keytool -importcert -noprompt -alias chat-server -file $tls/cert.pem -keystore $tls/truststore.p12 -storepass changeit >/dev/null
fi
TLS_KEY=$tls/key.pem TLS_CERT=$tls/cert.pem node stubs/server/server.js > "${TMPDIR:-/tmp}/chat-server.log" 2>&1 &
server=$!
trap 'kill $server' EXIT
for i in $(seq 50); do curl -sk -o /dev/null https://127.0.0.1:4000/ && break; sleep 0.2; done
mvn -B -ntp "${@:-test}"
