#!/usr/bin/env bash
# The start: builds the app, starts the API stand-in and launches the app under Robolectric
# (stubs/launcher/launcher/AppLauncher.java); screens go to target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false "$@"
