#!/usr/bin/env bash
# Copies the AARs listed in aars/pom.xml and unpacks each one's classes.jar to target/aars/<artifactId>.jar,
# where pom.xml takes them (Maven cannot put an .aar on a classpath itself).
set -euo pipefail
cd "$(dirname "$0")"
out=target/aars
mkdir -p "$out/raw"
mvn -B -q -f aars/pom.xml dependency:copy-dependencies -DexcludeTransitive=true -Dmdep.stripVersion=true -DoutputDirectory="$PWD/$out/raw"
for aar in "$out"/raw/*.aar; do
    name=$(basename "$aar" .aar)
    python3 -c 'import sys, zipfile; sys.stdout.buffer.write(zipfile.ZipFile(sys.argv[1]).read("classes.jar"))' "$aar" > "$out/$name.jar"
done
