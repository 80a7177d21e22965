#!/bin/sh
# Elaborazione delle ricevute (StartRicevute); $1 = password dell'ambiente di sicurezza
JAVA_HOME=/usr/lib/jvm/java-17-openjdk-amd64/bin
cd "$(dirname "$0")"
"$JAVA_HOME/java" -cp sid-gestioneflussi.jar it.talvalix.SID.gestioneflussi.StartRicevute SID01 "$1"
