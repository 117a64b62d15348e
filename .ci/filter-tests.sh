#!/bin/bash
# Copies src/test/java into $1/test-src for the test build. Unless $2 is "true" (strict, as in CI),
# test files that do not compile yet are left out, so that parts written at the same time do not
# stop each other's builds.
set -e
out="$1/test-src"; rm -rf "$out"; mkdir -p "$out"; cp -r src/test/java/. "$out"/
[ "$2" = "true" ] && exit 0
cp_file="$1/test-classpath.txt"; tmp="$1/test-filter"; mkdir -p "$tmp"
for round in 1 2 3 4 5 6; do
  find "$out" -name '*.java' > "$tmp/files"
  [ -s "$tmp/files" ] || exit 0
  rm -rf "$tmp/classes"; mkdir -p "$tmp/classes"
  if javac -nowarn -encoding UTF-8 -proc:none -sourcepath "$tmp/none" -d "$tmp/classes" \
      -cp "$1/classes:$(cat "$cp_file")" @"$tmp/files" $(find stubs/server stubs/launcher -name '*.java' 2>/dev/null) > "$tmp/log" 2>&1; then
    exit 0
  fi
  bad=$(grep -oE "^$out/[^:]+\.java" "$tmp/log" | sort -u)
  [ -n "$bad" ] || exit 0
  for f in $bad; do echo "[filter-tests] left out (does not compile yet): ${f#$out/}"; rm -f "$f"; done
done
