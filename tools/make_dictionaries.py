#!/usr/bin/env python3
# Writes src/main/resources/OxfordBusiness.dic and Sample.dic (run from the project root).
# Our own few sample words, not real dictionary data, laid out with exactly the section lengths of
# OxfordBusinessTable and SampleTable (in the order Dictionary.init reads them), zero-padded.
from struct import pack

def utf(s):
    b = s.encode('utf-8')
    return pack('>H', len(b)) + b

def make(path, table, info, page, bufsize, items, rows, pairs, nsections, loader, meta):
    texts = [b''] * nsections
    secs = [b''.join(utf(s) for s in info), None]
    secs += [pack('>h', len(t)) + b''.join(pack('>H', ord(c)) for c in t) for t in items]
    first_text = len(secs) + 2 * len(rows) + 1
    for row in rows:
        recs = words = b''
        for word, sec, text in row:
            assert len(text) < bufsize
            for f, t in pairs:  # store the text with its replacements undone
                text = text.replace(t, f)
            assert b'\0' not in text
            recs += pack('>Hi', first_text + sec, len(texts[sec])).ljust(page, b'\0')
            texts[sec] += text + b'\0'
            words += word + b'\0'
        secs += [recs, words]
    secs[1] = pack('>6i', len(items), len(rows), page, nsections, 0, bufsize)
    secs.append(b''.join(bytes([len(f)]) + f + bytes([len(t)]) + t for f, t in pairs) + b'\0')
    secs += texts + [pack('>i', 0)]
    a, b, m = loader
    secs.append(pack('>3i', len(a), len(b), len(m)) + b''.join(utf(s) for s in a + b)
                + b''.join(pack('>HH', ord(x), ord(y)) for x, y in m))
    secs.append(pack('>3i', *meta[:3]) + utf(meta[3]) + utf(meta[4]))
    assert len(secs) == len(table)
    for i, (s, n) in enumerate(zip(secs, table)):
        assert len(s) <= n, (path, i, len(s), n)
    with open(path, 'wb') as f:
        f.write(b''.join(s.ljust(n, b'\0') for s, n in zip(secs, table)))

ACCOUNT = (b"\x0b\x01account\x01\x0a\x02noun\x02 a record of money paid in and out.\x0a"
    b"\x09See also \x07asset\x08 and \x07invoice\x08.\x0a"
    b"\x09\x03Balance\x03: what is left, as in x\x05 2\x05 and H\x06 2\x06O.\x0a"
    b"Term\x0dMeaning\x0a\x04\x01bitmap run\x04\x00 device font again.\x0a\x0cright edge\x0a"
    b"A bank keeps the account of each customer and sends a statement every month.\x0a"
    b"The account shows the money that came in and the money that went out.\x0a"
    b"A firm opens the account in its own name, not in the name of the owner.\x0a"
    b"Auditors check the accounts at the end of the year and sign the report.\x0a"
    b"A joint account is held by two people, and either of them may draw on it.\x0a"
    b"When the account is overdrawn, the bank charges interest on the debt.\x0a"
    b"Closing the account moves what is left to another account of the owner.\x0a"
    b"Keep the account book up to date, so the figures agree at the end of the month.\x0a")
PAIRS = [(b'\x1e\x46', b'\x04\x00'), (b'\x1f', b' the ')]

def t(head, body):
    return b'\x01' + head + b'\x01\x0a' + body + b'\x0a'

make('src/main/resources/OxfordBusiness.dic', [
        0x0136, 0x0024, 0x063e, 0x063e, 0xea56, 0x42f4, 0xd2e0, 0x3c40,
        0x03ff, 0xe870, 0xe92b, 0xea49, 0xe9f0, 0xea54, 0xe9a2, 0xea3e,
        0xea32, 0xea1b, 0xe9ef, 0xe9e6, 0xea2b, 0xe94d, 0xea54, 0xea2b,
        0xea52, 0xe9b2, 0x3039, 0x0010, 0x0682, 0x014c],
    ['BSen', 'Business Terms (sample)', '1.0'], 10, 2048,
    ['abcdefghijklmnopqrstuvwxyz', '0123456789'], [
    [(b'account', 0, ACCOUNT),
     (b'accrual', 0, t(b'accrual', b'\x02noun\x02 money owed but not yet paid at the end of the period.')),
     (b'agm\x01', 1, t(b'AGM', b'the annual general meeting of the shareholders.')),
     (b'asset', 1, t(b'asset', b'\x02noun\x02 a thing of value that the firm owns; see \x07account\x08.')),
     (b'audit', 2, t(b'audit', b'a check of the accounts by the auditors.'))],
    [(b'balance', 2, t(b'balance', b'the difference between the money in and the money out.')),
     (b'ceos\x03', 3, t(b'CEOs', b'the chief executive officers of the firms.')),
     (b'invoice', 3, t(b'invoice', b'\x02noun\x02 a bill for the goods sent; see \x07asset\x08.')),
     (b'ledger', 4, t(b'ledger', b'the book in which the accounts are kept.')),
     (b'nasdaq\x02', 4, t(b'Nasdaq', b'a market for the shares of the firms in it.')),
     (b'payroll', 5, t(b'payroll', b'the list of the people the firm pays, with what it pays them.'))]],
    PAIRS, 18, (['Terms', 'Phrases'], ['Noun', 'Verb', 'Phrase'], [('\u00e9', 'e')]),
    [1201, 37, 2024, 'Terms', 'Meanings'])

make('src/main/resources/Sample.dic', [40, 24, 64, 24, 8, 48, 48, 40, 40, 16, 256, 256, 4, 40, 40],
    ['MDoi', 'French Loanwords (sample)', '0.9'], 8, 200,
    ['abcdefghijklmnopqrstuvwxyz\u00e0\u00e7\u00e8\u00e9', '0123456789', "-'"], [
    [(b'abb\xe9', 0, t(b'abb\xe9', b'\x02noun\x02 the title of a French priest.')),
     (b'adieu', 0, t(b'adieu', b'goodbye, for a long time.')),
     (b'aperitif\x06\x19', 0, t(b'ap\xe9ritif', b'a drink before the meal.')),
     (b'avant-garde', 0, t(b'avant-garde', b'the new ideas in art; \x07adieu\x08 to the old.'))],
    [(b'cafe\x06\x21', 1, t(b'caf\xe9', b'a small restaurant.\x0a\x09See \x07cr\xe8me\x08.')),
     (b'cr\xe8me', 1, t(b'cr\xe8me', b'cream, as in \x02cr\xe8me br\xfbl\xe9e\x02.')),
     (b'elan\x02\x06\x09', 1, t(b'\xc9lan', b'style and energy.')),
     (b'fa\xe7ade', 1, t(b'fa\xe7ade', b'the front of a building.')),
     (b'naive\x06\x1b', 1, t(b'na\xefve', b'without the experience of the world.'))]],
    [(b'\x1f', b' the '), (b'\x1e\x41', b'\x0a\x09')], 2,
    (['Mots'], ['Nom'], [('\u00e9', 'e'), ('\u00e8', 'e')]), [310, 7, 1999, 'Fran\u00e7ais', 'English'])
