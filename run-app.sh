#!/bin/sh
# Start the app on the phone stand-in (stubs/host/dalravex/stubs/phone), with the gateway and
# cloud stand-in on 127.0.0.1, without Maven at run time:
#   ./run-app.sh                       # commands from stdin (dump, tap ID|TEXT, type ID TEXT, ...)
#   ./run-app.sh dump 'wait 3000' dump # commands as arguments
#   PHONE_NET=mobile ./run-app.sh      # start on mobile data (wifi, mobile or off)
# The app's data stays in target/phone-data between runs; delete it for a fresh install.
# Builds first if needed; after source changes run mvn -q test-compile.
set -e
cd "$(dirname "$0")"
[ -f target/test.classpath ] && [ -f target/test-classes/dalravex/stubs/phone/Run.class ] || mvn -q test-compile
exec java -Dphone.net="${PHONE_NET:-wifi}" -Dphone.data=target/phone-data \
  -cp "target/test-classes:target/classes:target/aar-test-classes:$(cat target/test.classpath)" \
  dalravex.stubs.phone.Run "$@"
