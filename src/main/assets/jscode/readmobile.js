/* reading mode on a mobile page: the next-page link is named by its text */
mxread.words = ['\u4e0b\u4e00\u9875', '\u4e0b\u9875', '\u4e0b\u4e00\u7ae0', 'next', '>>'];
