#!/usr/bin/env python3
"""Stand-in for the video site and its update feed, which can't be had here. Serves site.json on loopback
(port: first argument, default 8089 as in the app's site_url): /category/<id>, /search?q=, /content/<id>
(a page with a <video>), /thumb/<id> (thumb.png), /update.json and the /tvmon.apk it names."""
import html, json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'site.json'), encoding='utf-8'))
CONTENTS = {str(c['id']): c for c in DATA['contents']}


def listing(contents):
    return ''.join('<a class="item" href="/content/%s"><img src="/thumb/%s">%s</a>\n'
                   % (c['id'], c['id'], html.escape(c['title'])) for c in contents)


class Site(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        kind, _, key = url.path.strip('/').partition('/')
        body, ctype = None, 'text/html; charset=utf-8'
        if kind == 'category':
            body = listing(c for c in DATA['contents'] if c['category'] == key)
        elif kind == 'search':
            words = parse_qs(url.query).get('q', [''])[0].strip().lower()
            body = listing(c for c in DATA['contents'] if words and words in c['title'].lower())
        elif kind == 'content' and key in CONTENTS:
            # There is no media here; the page hides the app's loading overlay through its bridge.
            body = ('<h1>%s</h1><video controls></video>\n<script>if (window.Android)'
                    ' Android.hideLoadingOverlay();</script>' % html.escape(CONTENTS[key]['title']))
        elif kind == 'thumb' and key in CONTENTS:
            body, ctype = open(os.path.join(HERE, 'thumb.png'), 'rb').read(), 'image/png'
        elif kind == 'update.json':
            body = json.dumps(dict(DATA['update'], downloadUrl='http://%s/tvmon.apk' % self.headers['Host']))
        elif kind == 'tvmon.apk':  # no package can be built here: the file holds the version's name
            body = 'tvmon %s\n' % DATA['update']['versionName']
        if body is None:
            return self.send_error(404)
        data = body if isinstance(body, bytes) else body.encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if sys.argv[1:] else 8089), Site).serve_forever()
