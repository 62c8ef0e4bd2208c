#!/usr/bin/env bash
# Starts the game on the Robolectric stand-in phone (stubs/device/.../Device.java) and plays it
# from typed lines on standard input, or from the file named as the first argument.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath \
  -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt):target/aar/monitor/classes.jar:target/aar/espresso-idling-resource/classes.jar" \
  com.SelteRa.iFishing3.Device "$@"
