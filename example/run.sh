#!/bin/bash
# The start command: starts the stand-in SDK server, runs the example game under Robolectric from its
# launcher (example/java/.../ExampleGameRun), prints each callback that the game shows, and stops the
# server again if it started it.
set -euo pipefail
cd "$(dirname "$0")/.."
started=$(bash stubs/server/run.sh start); echo "$started"
case "$started" in *"already running"*) ;; *) trap 'bash stubs/server/run.sh stop' EXIT;; esac
mvn -q test -Dtest=ExampleGameRun -Dsurefire.failIfNoSpecifiedTests=false | grep -E '^\[example\]|ERROR|FAIL'
