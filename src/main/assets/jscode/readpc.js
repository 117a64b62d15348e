/* reading mode on a desktop page: a rel=next link first, else the link text */
mxread.relNext = true;
mxread.words = ['\u4e0b\u4e00\u9875', '\u4e0b\u9875', '\u4e0b\u4e00\u7ae0', 'next', 'nextpage', '>', '>>'];
