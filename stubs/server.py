#!/usr/bin/env python3
"""Stands in for the app's company server, which can't be had here.

Serves the app's calls from the data file (stubs/data.json): POST /api/login, GET /api/startup,
/api/unread, /api/feeds (and POST to post one), /api/notices, /api/notice, /api/notifications,
/api/push, /api/polls, /api/poll, /api/poll/voters, /api/chatbot, /api/slo, POST /api/group, and
the pages /page/..., /slo/... and images /image/.... Every change (posted feeds, reads, group
settings, tickets) is kept in memory; the data file is never written.
Usage: python3 stubs/server.py [--port 8765] [--data stubs/data.json]
"""
import argparse
import html
import json
import os
import secrets
import struct
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = {}
LOCK = threading.Lock()
TICKETS = {}
LOGIN_KEYS = ('userId', 'userName', 'groupId', 'visitor', 'groupOnly', 'badge', 'memberSearch',
              'changePassword', 'restricted')
PUSH_KEYS = ('pushId', 'category', 'idKey', 'title', 'message', 'regDate', 'pushed')


class Err(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


def user(uid):
    for u in DATA['users']:
        if u['userId'] == uid:
            return u
    return None


def group(gid):
    for g in DATA['groups']:
        if str(g['groupId']) == str(gid):
            return g
    raise Err(404, 'no such group')


def channel(cid):
    for c in DATA['channels']:
        if cid in (c['id'], c['key']):
            return c
    return None


def feed_by_id(fid):
    for f in DATA['feeds']:
        if f['feedId'] == fid:
            return f
    return None


def in_group(uid, gid):
    return any(str(g['groupId']) == str(gid) and uid in g['members'] for g in DATA['groups'])


def visible(f, uid):
    """The user wrote it, is a recipient (directly or through a group), or it is in an enabled channel."""
    if f['feedType'] == 2:
        c = channel(f.get('chnlId'))
        return bool(c and c['enabled'])
    if f.get('regUserId') == uid:
        return True
    return any((t == 'U' and i == uid) or (t == 'G' and in_group(uid, i)) for t, i in f.get('share', []))


def share_name(t, i):
    if t == 'G':
        try:
            return group(i)['name']
        except Err:
            return ''
    u = user(i)
    return u['name'] if u else ''


def render(f, uid):
    # feedType goes first: the app's streaming parser needs it before chnlId and feedContent.
    out = {'feedId': f['feedId'], 'feedType': f['feedType']}
    out.update((k, v) for k, v in f.items() if k not in ('share', 'symp', 'bookmark', 'read', 'src'))
    for k, v in (('feedTitle', ''), ('htmlYn', 0), ('feedContent', ''), ('commentCnt', 0),
                 ('delYn', 0), ('hashtags', []), ('files', [])):
        out.setdefault(k, v)
    out['feedShareList'] = [{'shareType': t, 'userGrpId': str(i), 'userGrpName': share_name(t, i)}
                            for t, i in f.get('share', [])]
    out['sympCnt'] = len(f.get('symp', []))
    out['sympYn'] = int(uid in f.get('symp', []))
    out['bookMarkYn'] = int(uid in f.get('bookmark', []))
    out['readYn'] = int(uid in f.get('read', []))
    if f['feedType'] == 3:
        src = feed_by_id(f.get('src'))
        out['feedContent'] = json.dumps(render(src, uid)) if src else ''
    return out


def feeds(uid, q):
    flt = q.get('filter', '0')
    gid = q.get('groupId', '')
    if flt == '5':
        c = channel(q.get('channelId', ''))
        if not c:
            raise Err(404, 'no such channel')
        sel = [f for f in DATA['feeds'] if f['feedType'] == 2 and f['chnlId'] == c['id']]
    elif flt in ('0', '1', '2', '3'):
        sel = [f for f in DATA['feeds'] if visible(f, uid)]
        if flt == '0' and q.get('withChannel') != '1':
            sel = [f for f in sel if f['feedType'] != 2]
        if flt == '1':
            sel = [f for f in sel if f.get('regUserId') == uid]
        elif flt == '2':
            sel = [f for f in sel if uid not in f.get('read', [])]
        elif flt == '3':
            sel = [f for f in sel if uid in f.get('bookmark', [])]
    else:
        raise Err(400, 'bad filter')
    if gid:
        sel = [f for f in sel if ['G', group(gid)['groupId']] in f.get('share', [])]
    sel.sort(key=lambda f: (f['regDatetime'], int(f['feedId'])), reverse=True)
    return {'list': [render(f, uid) for f in sel]}


def post_feed(uid, q):
    content = q.get('content', '')
    if not content.strip():
        raise Err(400, 'content is empty')
    now = int(time.time() * 1000)
    f = {'feedId': str(max(int(x['feedId']) for x in DATA['feeds']) + 1), 'feedType': 1, 'regUserId': uid,
         'feedContent': content, 'share': [], 'regDatetime': now, 'updDatetime': now, 'read': [uid]}
    if q.get('groupId'):
        f['share'].append(['G', group(q['groupId'])['groupId']])
    if q.get('startDate'):
        start = int(q['startDate'])
        f['schedule'] = {'startDate': start, 'endDate': int(q.get('endDate') or start),
                         'alldayYn': 0, 'repeatOpt': 0}
    DATA['feeds'].append(f)
    return {'feedId': f['feedId']}


def notice_out(n, uid):
    return {'id': n['id'], 'title': n['title'], 'content': n['content'], 'regDate': n['regDate'],
            'read': int(uid in n['read'])}


def notices(uid, q):
    page = max(1, int(q.get('page') or 1))
    ns = sorted(DATA['notices'], key=lambda n: (n['regDate'], n['id']), reverse=True)
    return {'list': [notice_out(n, uid) for n in ns[(page - 1) * 20:page * 20]], 'total': len(ns)}


def notice(uid, q):
    for n in DATA['notices']:
        if str(n['id']) == q.get('id'):
            if uid not in n['read']:
                n['read'].append(uid)
            return {'notice': notice_out(n, uid)}
    raise Err(404, 'no such notice')


def my_items(uid):
    return sorted((n for n in DATA['notifications'] if n['userId'] == uid), key=lambda n: n['seq'])


def push(uid, q):
    token = int(q.get('token') or 0)
    new = [n for n in my_items(uid) if n['seq'] > token]
    sync = max([n['seq'] for n in new], default=None)
    return {'items': [{k: n[k] for k in PUSH_KEYS} for n in new],
            'syncToken': str(sync) if sync is not None else (q.get('token') or '0')}


def poll_out(p, uid):
    return {'id': p['id'], 'title': p['title'],
            'options': [{'id': o['id'], 'title': o['title'], 'count': len(o['voters'])} for o in p['options']]}


def poll_by_id(pid):
    for p in DATA['polls']:
        if str(p['id']) == pid:
            return p
    raise Err(404, 'no such poll')


def poll(uid, q):
    p = poll_by_id(q.get('id', ''))
    if uid not in p['read']:
        p['read'].append(uid)
    return {'poll': poll_out(p, uid)}


def voters(uid, q):
    for o in poll_by_id(q.get('pollId', ''))['options']:
        if str(o['id']) == q.get('optionId'):
            return {'list': [{'name': user(v)['name']} for v in o['voters'] if user(v)]}
    raise Err(404, 'no such option')


def group_action(uid, q):
    g = group(q.get('groupId', ''))
    action, on = q.get('action'), q.get('value') == '1'
    if action in ('favorite', 'notify'):
        lst = g[action]
        if on and uid not in lst:
            lst.append(uid)
        elif not on and uid in lst:
            lst.remove(uid)
    elif action == 'withdraw':
        if uid in g['members']:
            g['members'].remove(uid)
    else:
        raise Err(400, 'bad action')
    return {'ok': 1}


def startup(uid, q):
    groups = []
    for g in DATA['groups']:
        if uid in g['members']:
            unread = sum(1 for f in DATA['feeds'] if ['G', g['groupId']] in f.get('share', [])
                         and uid not in f.get('read', []) and not f.get('delYn'))
            groups.append({'groupId': g['groupId'], 'name': g['name'], 'type': g['type'], 'photo': g['photo'],
                           'imageId': g['imageId'], 'unreadCount': unread, 'favorite': int(uid in g['favorite']),
                           'notify': int(uid in g['notify'])})
    profiles = [{'userId': u['userId'], 'profileId': u['profileId'], 'name': u['name'], 'attr': u['attr'],
                 'photo': u['photo'], 'groupIds': [g['groupId'] for g in DATA['groups'] if u['userId'] in g['members']]}
                for u in DATA['users']]
    return {'groups': groups, 'channels': DATA['channels'], 'profiles': profiles, 'menus': DATA['menus'],
            'extendMenus': DATA['extendMenus']}


def unread(uid, q):
    return {'notice': sum(1 for n in DATA['notices'] if uid not in n['read']),
            'poll': sum(1 for p in DATA['polls'] if uid not in p['read'])}


def slo(uid, q):
    if user(uid)['visitor']:
        raise Err(403, 'visitors have no single log-on')
    t = secrets.token_urlsafe(16)
    TICKETS[t] = uid
    return {'ticket': t}


GET = {'/api/startup': startup, '/api/unread': unread, '/api/feeds': feeds, '/api/notices': notices,
       '/api/notice': notice, '/api/notifications': lambda uid, q: {'items': [{k: n[k] for k in PUSH_KEYS}
                                                                            for n in reversed(my_items(uid))]},
       '/api/push': push, '/api/polls': lambda uid, q: {'list': [poll_out(p, uid) for p in DATA['polls']]},
       '/api/poll': poll, '/api/poll/voters': voters, '/api/slo': slo,
       '/api/chatbot': lambda uid, q: {'list': sorted(
           ({k: m[k] for k in ('id', 'message', 'regDate')} for m in DATA['chatbot']
            if m['userId'] == uid and m['id'] > int(q.get('after') or 0)), key=lambda m: m['id'])}}
POST = {'/api/feeds': post_feed, '/api/group': group_action}


def login(q):
    u = user(q.get('userId', ''))
    if not u or u['password'] != q.get('password'):
        raise Err(401, 'wrong user id or password')
    out = {k: u.get(k) for k in LOGIN_KEYS}
    out['userName'] = u['name']
    out.update(DATA['settings'])
    return out


def page(name, text=''):
    n = html.escape(name)
    return ('<html><head><title>%s</title></head><body><h1>%s</h1>%s</body></html>' % (n, n, text)).encode()


def png(seed):
    """A 16x16 one-colour PNG whose colour follows the id."""
    h = zlib.crc32(seed.encode())
    rgb = bytes(((h >> 16) & 255, (h >> 8) & 255, h & 255))
    raw = (b'\0' + rgb * 16) * 16

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 16, 16, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, status, body, ctype='application/json; charset=utf-8'):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).replace('{server}', self.server.base).encode()
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_any(self, method):
        parts = urlsplit(self.path)
        path = parts.path
        q = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        if method == 'POST':
            n = int(self.headers.get('Content-Length') or 0)
            body = self.rfile.read(n).decode('utf-8') if n else ''
            q.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
        try:
            with LOCK:
                if method == 'GET' and path.startswith('/page/'):
                    uid = q.get('userId')
                    text = '<p>User: %s</p>' % html.escape(uid) if uid else ''
                    return self.send(200, page(path[6:], text), 'text/html; charset=utf-8')
                if method == 'GET' and path.startswith('/slo/'):
                    uid = TICKETS.get(q.get('ticket', ''))
                    if not uid:
                        raise Err(403, 'bad ticket')
                    return self.send(200, page(path[5:], '<p>Signed on as %s</p>' % html.escape(uid)),
                                     'text/html; charset=utf-8')
                if method == 'GET' and path.startswith('/image/'):
                    return self.send(200, png(path[7:]), 'image/png')
                if method == 'POST' and path == '/api/login':
                    return self.send(200, login(q))
                fn = (GET if method == 'GET' else POST).get(path)
                if not fn:
                    raise Err(404, 'no such call')
                if not user(q.get('userId', '')):
                    raise Err(401, 'unknown user')
                return self.send(200, fn(q['userId'], q))
        except Err as e:
            self.send(e.status, {'error': {'code': e.status, 'message': str(e)}})
        except ValueError:
            self.send(400, {'error': {'code': 400, 'message': 'bad number in request'}})

    def do_GET(self):
        self.handle_any('GET')

    def do_POST(self):
        self.handle_any('POST')


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description='Stand-in for the app company server.')
    ap.add_argument('--port', type=int, default=8765)
    ap.add_argument('--data', default=os.path.join(here, 'data.json'))
    args = ap.parse_args()
    with open(args.data, encoding='utf-8') as fh:
        DATA.update(json.load(fh))
    srv = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    srv.base = 'http://localhost:%d' % srv.server_address[1]
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
