#!/usr/bin/env bash
# Test setup, run by Maven before the tests: the androidx.test monitor classes that Robolectric needs,
# a self-signed TLS certificate for every host of stubs/hosts (the backend replacement's port 443),
# and the release key that the served update (stubs/backend ReleaseApk) and the installed app carry.
set -e
repo=$1
cd "$(dirname "$0")/.."
mkdir -p target/monitor
aar="$repo/androidx/test/monitor/1.8.0/monitor-1.8.0.aar"
[ -f "$aar" ] || mvn -q dependency:get -Dartifact=androidx.test:monitor:1.8.0:aar
if [ ! -f target/monitor/classes.jar ]; then
  (cd target/monitor && jar xf "$aar" classes.jar)
fi
if [ ! -f target/stub-tls.p12 ]; then
  san=$(grep -v '^#' stubs/hosts | tr ' ' '\n' | grep '[a-z]' | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -keystore target/stub-tls.p12 -storetype PKCS12 -storepass changeit -keypass changeit \
    -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.merchant.example -ext "SAN=$san" >/dev/null 2>&1
fi
if [ ! -f target/release.p12 ]; then
  keytool -genkeypair -keystore target/release.p12 -storetype PKCS12 -storepass changeit -keypass changeit \
    -alias release -keyalg RSA -keysize 2048 -validity 3650 -dname CN=merchant.example >/dev/null 2>&1
fi
