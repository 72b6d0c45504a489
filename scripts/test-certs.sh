#!/usr/bin/env bash
# Makes the TLS material for the API stand-in with the JDK's keytool (bound to generate-test-resources).
#
#   test-certs.sh <java.home> <project.build.directory>
#
#   <build>/test-tls/server.p12      self-signed key + cert for the API stand-in's https hosts
#   <build>/test-tls/truststore.p12  that certificate only, as a trusted entry (-Djavax.net.ssl.trustStore)
# Password of both: changeit.
set -euo pipefail
JAVA_HOME_DIR=$1
OUT=$2/test-tls
KEYTOOL=$JAVA_HOME_DIR/bin/keytool
[ -x "$KEYTOOL" ] || KEYTOOL=keytool
if [ -f "$OUT/server.p12" ] && [ -f "$OUT/truststore.p12" ]; then
  echo "test-certs: up to date"
  exit 0
fi
rm -rf "$OUT" && mkdir -p "$OUT"
"$KEYTOOL" -genkeypair -noprompt -alias apistub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=api.course-shop.example" -ext "SAN=dns:api.course-shop.example,dns:api.course.example,dns:app.example,dns:api.example,dns:service.example,dns:localhost" \
  -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
"$KEYTOOL" -exportcert -rfc -alias apistub -keystore "$OUT/server.p12" -storepass changeit -file "$OUT/server.pem"
"$KEYTOOL" -importcert -noprompt -alias apistub -file "$OUT/server.pem" \
  -keystore "$OUT/truststore.p12" -storetype PKCS12 -storepass changeit
echo "test-certs: wrote $OUT/server.p12 and $OUT/truststore.p12"
