#!/usr/bin/env bash
# Runs the given command (the tests) with Debian's Samba serving one SMB1 share on loopback, from
# a config and data folder of the project's own under target/samba; stops Samba afterwards.
# The tests find it through SMB_TEST_HOST (the address a user would type), SMB_TEST_USER,
# SMB_TEST_PASSWORD and SMB_TEST_SHARE (the folder behind the share "photos").
set -euo pipefail
cd "$(dirname "$0")/../.."
D=$PWD/target/samba
export SMB_TEST_HOST=127.0.0.1:${SMB_TEST_PORT:-4445} SMB_TEST_USER=framesmb SMB_TEST_PASSWORD=frame@secret
export SMB_TEST_SHARE=$D/share

rm -rf "$D"
mkdir -p "$D"/{private,lock,state,cache,pid,ncalrpc,share}
chmod 755 "$D" "$D/share"
cat > "$D/smb.conf" <<CONF
[global]
    interfaces = 127.0.0.1
    bind interfaces only = yes
    smb ports = ${SMB_TEST_HOST#*:}
    disable netbios = yes
    server role = standalone server
    server min protocol = NT1
    private dir = $D/private
    lock directory = $D/lock
    state directory = $D/state
    cache directory = $D/cache
    pid directory = $D/pid
    ncalrpc dir = $D/ncalrpc
    passdb backend = tdbsam:$D/private/passdb.tdb
    log file = $D/log.%m
    load printers = no
    printing = bsd
    printcap name = /dev/null
    disable spoolss = yes
[photos]
    path = $D/share
    read only = yes
    valid users = $SMB_TEST_USER
CONF
id "$SMB_TEST_USER" > /dev/null 2>&1 || useradd -M -s /usr/sbin/nologin "$SMB_TEST_USER"
printf '%s\n%s\n' "$SMB_TEST_PASSWORD" "$SMB_TEST_PASSWORD" | smbpasswd -c "$D/smb.conf" -s -a "$SMB_TEST_USER" > /dev/null

stop() {
    for pid in "$D"/pid/*.pid; do
        [ -f "$pid" ] && kill "$(cat "$pid")" 2> /dev/null || true
    done
}
trap stop EXIT
smbd -D -s "$D/smb.conf"
for _ in $(seq 50); do
    (exec 3<> "/dev/tcp/127.0.0.1/${SMB_TEST_HOST#*:}") 2> /dev/null && break
    sleep 0.2
done
"$@"
