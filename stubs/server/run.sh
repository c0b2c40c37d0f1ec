#!/bin/bash
# Starts or stops the stand-in SDK server (stubs/server/StubServer.java) on 127.0.0.1:443.
#   bash stubs/server/run.sh start   makes its certificate once, starts it, waits until it listens
#   bash stubs/server/run.sh stop
# Files in target/stub-server: server.p12 (its key pair, SAN api.sdk.example and api.game-sdk.example),
# truststore.p12 (its certificate, for the tests' JVM; PKCS12, password changeit), server.crt (PEM,
# for curl --cacert), server.pid, server.log (requests, replies and the SMS codes it "sends").
set -euo pipefail
cd "$(dirname "$0")/../.."
dir=target/stub-server
pid=$dir/server.pid
pass=changeit

running() { [ -f "$pid" ] && kill -0 "$(cat "$pid")" 2>/dev/null; }

case "${1:-}" in
start)
    mkdir -p "$dir"
    if [ ! -f "$dir/server.p12" ]; then
        rm -f "$dir/truststore.p12"
        keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.game-sdk.example \
            -ext SAN=dns:api.sdk.example,dns:api.game-sdk.example \
            -storetype PKCS12 -keystore "$dir/server.p12" -storepass $pass -keypass $pass
    fi
    if [ ! -f "$dir/truststore.p12" ]; then
        keytool -exportcert -rfc -alias stub -keystore "$dir/server.p12" -storepass $pass -file "$dir/server.crt"
        keytool -importcert -noprompt -alias stub -file "$dir/server.crt" \
            -storetype PKCS12 -keystore "$dir/truststore.p12" -storepass $pass
    fi
    if running; then
        echo "stub server already running (pid $(cat "$pid"))"
        exit 0
    fi
    nohup java stubs/server/StubServer.java "$dir/server.p12" $pass >"$dir/server.log" 2>&1 &
    echo $! >"$pid"
    for _ in $(seq 300); do
        if grep -q listening "$dir/server.log"; then
            echo "stub server started (pid $(cat "$pid")), log: $dir/server.log"
            exit 0
        fi
        if ! running; then break; fi
        sleep 0.2
    done
    echo "stub server did not start:" >&2
    cat "$dir/server.log" >&2
    if running; then kill "$(cat "$pid")"; fi
    rm -f "$pid"
    exit 1
    ;;
stop)
    if running; then
        kill "$(cat "$pid")"
        for _ in $(seq 50); do running || break; sleep 0.2; done
        echo "stub server stopped"
    fi
    rm -f "$pid"
    ;;
*)
    echo "usage: $0 start|stop" >&2
    exit 2
    ;;
esac
