#!/usr/bin/env python3
"""Stand-in for the dictionary server's database downloads (the real server cannot be had here).

  dictserver.py prepare DIR   builds DIR/dicosql<sfx>.zip for each suffix g f d s r p i, holding the
                              SQLite files kanji<sfx>, koku<sfx> and kata<sfx> made from the sample
                              dictionary sample.txt beside this file; a self-signed certificate
                              for the server names, the trust store DIR/trust.p12 that holds it,
                              and DIR/hosts, which maps those names to 127.0.0.1.
  dictserver.py serve DIR     answers GET /anddev/dicosql<sfx>.zip over https on port 443.

The app accepts a downloaded database only when its general table holds enough rows (sqlcopy,
kanji.refresh): each general table is padded with numbered filler rows up to that count, 80 % of
kanji.maxkanrec (2900, 8000 and 3100 for kanji, koku and kata). The English word "filler" translates
all of them in the trans table.
"""
import http.server
import os
import sqlite3
import ssl
import subprocess
import sys
import zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
NAMES = ['dict1.example', 'dict2.example', 'dict3.example']  # kanji.SRVLIST
SUFFIXES = 'gfdsrpi'
ROWS = {'kanji': 2900 * 80 // 100, 'koku': 8000 * 80 // 100, 'kata': 3100 * 80 // 100}
NBPRO = 20
GENERAL = (['mainword', 'auxword', 'keyword', 'keyword2', 'relword', 'afurword', 'comword',
            'ajapword', 'lanword'] + ['chaq%d' % i for i in range(NBPRO)])
TABLES = {
    'general': GENERAL,
    'header': ['hdlegend', 'hdvalue'],
    'trans': ['traword', 'kanword'],
    'romaji': ['traword', 'kanword'],
    'japan': ['traword', 'kanword'],
    'keylist': ['keyword', 'kjpword', 'kfuword', 'rngword', 'supword'],
    'keylist2': ['keyword', 'kjpword', 'kfuword', 'rngword', 'supword'],
}


def read_sample():
    """Returns {db: {table: [row dict, ...]}} from sample.txt."""
    sample, rows, cols = {}, None, None
    with open(os.path.join(HERE, 'sample.txt'), encoding='utf-8') as f:
        for line in f:
            line = line.rstrip('\n')
            if not line.strip() or line.startswith('#'):
                continue
            if line.startswith('['):
                db, table = line.strip('[]').split()
                rows, cols = sample.setdefault(db, {}).setdefault(table, []), None
            elif cols is None:
                cols = [c.strip() for c in line.split('|')]
            else:
                values = [v.strip() for v in line.split('|')]
                rows.append(dict(zip(cols, values)))
    return sample


def build_db(path, tables):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    for table, cols in TABLES.items():
        db.execute('create table %s (%s)' % (table, ', '.join(
            c + (' int' if c in ('hdvalue', 'rngword') else ' text') for c in cols)))
    db.executemany('insert into header values (?, ?)',
                   [('major', 6), ('minor', 4), ('size', 0), ('nbpro', NBPRO)])
    for table, rows in tables.items():
        for row in rows:
            if 'chaq' in row:
                row = dict(row, **{'chaq%d' % i: c for i, c in enumerate(row['chaq'].split(' ; '))})
            cols = TABLES[table]
            db.execute('insert into %s values (%s)' % (table, ', '.join('?' * len(cols))),
                       [row.get(c, 0 if c == 'rngword' else '') for c in cols])
    count = db.execute('select count(*) from general').fetchone()[0]
    fillers = ['filler%05d' % n for n in range(count, ROWS[os.path.basename(path)[:-1]])]
    db.executemany('insert into general (%s) values (%s)' % (', '.join(GENERAL), ', '.join('?' * len(GENERAL))),
                   [[filler] + [''] * (len(GENERAL) - 1) for filler in fillers])
    db.executemany('insert into trans values (?, ?)', [('filler', filler) for filler in fillers])
    db.execute('pragma user_version = 5')
    db.commit()
    db.close()


def prepare(out):
    os.makedirs(out, exist_ok=True)
    sample = read_sample()
    for sfx in SUFFIXES:
        with zipfile.ZipFile(os.path.join(out, 'dicosql%s.zip' % sfx), 'w', zipfile.ZIP_DEFLATED) as z:
            for kind in ('kanji', 'koku', 'kata'):
                path = os.path.join(out, kind + sfx)
                build_db(path, sample[kind])
                z.write(path, kind + sfx)
                os.remove(path)
    hosts = ['www.' + n for n in NAMES]
    with open(os.path.join(out, 'hosts'), 'w') as f:
        f.write('127.0.0.1 localhost ' + ' '.join(hosts) + '\n')
    key, cert, trust = (os.path.join(out, n) for n in ('key.pem', 'cert.pem', 'trust.p12'))
    if not os.path.exists(trust):
        subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '365',
                        '-keyout', key, '-out', cert, '-subj', '/CN=' + hosts[0],
                        '-addext', 'subjectAltName=' + ','.join('DNS:' + h for h in hosts)],
                       check=True, capture_output=True)
        subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'dictserver', '-file', cert,
                        '-keystore', trust, '-storetype', 'PKCS12', '-storepass', 'changeit'],
                       check=True, capture_output=True)


class Handler(http.server.BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def do_GET(self):
        name = self.path[len('/anddev/'):] if self.path.startswith('/anddev/') else ''
        path = os.path.join(self.server.dir, name)
        if name.startswith('dicosql') and '/' not in name and os.path.isfile(path):
            with open(path, 'rb') as f:
                data = f.read()
            self.send_response(200)
            self.send_header('Content-Type', 'application/zip')
            self.send_header('Content-Length', str(len(data)))
            self.end_headers()
            self.wfile.write(data)
        else:
            self.send_error(404)


def serve(out):
    server = http.server.ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    server.dir = out
    server.handle_error = lambda request, address: None  # a client that stops reading mid-download
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(out, 'cert.pem'), os.path.join(out, 'key.pem'))
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()


if __name__ == '__main__':
    {'prepare': prepare, 'serve': serve}[sys.argv[1]](sys.argv[2])
