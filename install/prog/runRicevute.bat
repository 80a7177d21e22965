@echo off
rem Elaborazione delle ricevute (StartRicevute); %1 = password dell'ambiente di sicurezza
set _JAVA_PATH="C:\Program Files\Java\jre\bin"
cd /d "%~dp0"
%_JAVA_PATH%\java -cp sid-gestioneflussi.jar it.talvalix.SID.gestioneflussi.StartRicevute SID01 %1
