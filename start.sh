#!/usr/bin/env bash
# Starts the program: GameActivity under Robolectric, with the SDK server stand-in, taking Unity
# calls one a line from the file given, or from standard input.
set -e
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.cyvodex.aotu.host.Host "$@"
