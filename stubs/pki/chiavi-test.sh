#!/bin/sh
# STAND-IN for the service's PKI, for tests and trials only: makes with keytool a self-signed
# signing keystore UTEF.P12 and encryption keystore UTEC.P12 in SID_cartelle/certificato_utente,
# the recipient certificate in prog/cert (here UTEC's own, so that receipts can be opened) and
# the trusted certificate prog/cfg/fidati.cer named by Policy.properties (here UTEF's).
# Usage: chiavi-test.sh <install root> <password>
set -e
ROOT="$1"; PW="$2"
KEYS="$ROOT/SID_cartelle/certificato_utente"
mkdir -p "$KEYS" "$ROOT/prog/cert"
rm -f "$KEYS/UTEF.P12" "$KEYS/UTEC.P12" "$ROOT/prog/cert/"*
for k in UTEF UTEC; do
  keytool -genkeypair -storetype PKCS12 -keystore "$KEYS/$k.P12" -storepass "$PW" -alias "$k" \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=S1234567 $k di prova, SERIALNUMBER=S1234567"
done
keytool -exportcert -rfc -keystore "$KEYS/UTEC.P12" -storepass "$PW" -alias UTEC -file "$ROOT/prog/cert/SID_cifra.cer"
keytool -exportcert -rfc -keystore "$KEYS/UTEF.P12" -storepass "$PW" -alias UTEF -file "$ROOT/prog/cfg/fidati.cer"
