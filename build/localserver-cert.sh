#!/usr/bin/env bash
# Makes the local stand-in server's own certificate (for every host in examples/hosts) and the
# trust store that the tests and the example host use. Arguments: project dir, target dir.
set -euo pipefail
base=$1; target=$2
store=$target/localserver.p12
[ -f "$store" ] && [ "$store" -nt "$base/examples/hosts" ] && exit 0
rm -f "$store"
san=$(grep -v '^#' "$base/examples/hosts" | tr ' ' '\n' | grep -v -E '^(127\.0\.0\.1|localhost|)$' | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -alias localserver -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=localserver" -ext "SAN=dns:localhost,ip:127.0.0.1,$san" \
  -storetype PKCS12 -keystore "$store" -storepass localserver -keypass localserver >/dev/null 2>&1
