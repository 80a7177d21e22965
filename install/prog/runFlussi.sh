#!/bin/sh
# Predisposizione dei flussi (StartFlusso); $1 = password dell'ambiente di sicurezza
JAVA_HOME=/usr/lib/jvm/java-17-openjdk-amd64/bin
cd "$(dirname "$0")"
"$JAVA_HOME/java" -cp sid-gestioneflussi.jar it.talvalix.SID.gestioneflussi.StartFlusso SID01 "$1"
