@echo off
rem Predisposizione dei flussi (StartFlusso); %1 = password dell'ambiente di sicurezza
set _JAVA_PATH="C:\Program Files\Java\jre\bin"
cd /d "%~dp0"
%_JAVA_PATH%\java -cp sid-gestioneflussi.jar it.talvalix.SID.gestioneflussi.StartFlusso SID01 %1
