#!/usr/bin/env bash
# Builds the stand-in native helper libidlex.so (see idlex.c) into this folder.
# Needs gcc, a JDK and Debian's libx11-dev and libxss-dev. The client loads it when started with
# -Djava.library.path=<this folder> (or with this folder in LD_LIBRARY_PATH).
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o libidlex.so idlex.c -lXss -lX11 -lpthread
