#!/usr/bin/env python3
"""Stand-in backend on loopback for the two servers the app calls, for runs of stubs/host/H5Runner.
- payment gateway (POST /paycreatebill): a billing service, so every payment answers unpaid,
  with the token and transcode of the request it got;
- update server (any other path): answers whether the version_code posted is older than the
  newest version this server was started with.
It serves TLS with a certificate made when it starts, and writes target/backend/trust.p12 for the
run's trust store.  Usage: python3 stubs/backend.py [PORT] [NEWEST_CODE] [NEWEST_NAME]"""
import http.server, json, os, ssl, subprocess, sys, urllib.parse

port = int(sys.argv[1]) if len(sys.argv) > 1 else 8443
newest_code = int(sys.argv[2]) if len(sys.argv) > 2 else 2
newest_name = sys.argv[3] if len(sys.argv) > 3 else '2.0'
out = 'target/backend'
os.makedirs(out, exist_ok=True)
if os.path.exists(out + '/trust.p12'):
    os.remove(out + '/trust.p12')
subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '1', '-subj', '/CN=localhost',
                '-addext', 'subjectAltName=IP:127.0.0.1,DNS:localhost',
                '-keyout', out + '/key.pem', '-out', out + '/cert.pem'], check=True, capture_output=True)
subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'backend', '-file', out + '/cert.pem', '-storetype',
                'PKCS12', '-keystore', out + '/trust.p12', '-storepass', 'changeit'], check=True, capture_output=True)


class Handler(http.server.BaseHTTPRequestHandler):
    def body(self):
        if self.headers.get('Transfer-Encoding') != 'chunked':
            return self.rfile.read(int(self.headers.get('Content-Length') or 0))
        data = b''
        while (size := int(self.rfile.readline(), 16)):
            data += self.rfile.read(size)
            self.rfile.readline()
        self.rfile.readline()
        return data

    def do_POST(self):
        body = self.body().decode()
        if self.path.startswith('/paycreatebill'):
            request = json.loads(body)
            answer = {'ret_code': '2001', 'ret_msg': 'order unpaid', 'error_show_mode': '1',
                      'token': request.get('token'), 'transcode': request.get('transcode')}
        else:
            posted = urllib.parse.parse_qs(body).get('version_code', ['0'])[0]
            answer = {'update': int(posted) < newest_code, 'new_version': newest_name,
                      'update_log': 'version %s (code %d)' % (newest_name, newest_code)}
        data = json.dumps(answer).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)
        print(self.path, body, '->', data.decode(), flush=True)


server = http.server.ThreadingHTTPServer(('127.0.0.1', port), Handler)
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(out + '/cert.pem', out + '/key.pem')
server.socket = context.wrap_socket(server.socket, server_side=True)
print('backend on https://127.0.0.1:%d, newest version %s (%d)' % (port, newest_name, newest_code), flush=True)
server.serve_forever()
