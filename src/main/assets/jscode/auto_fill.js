/* login-form autofill with the app's object window.mxautofill:
   mx_login_hook() sends a submitted login form to mxautofill.catchform,
   mx_form_fill(user, password) fills the page's login form */
(function () {
    var af = window.mxautofill;
    if (!af || window.mx_form_fill) return;
    function matcher(codes) { return new RegExp('^(?:' + codes + ')$', 'i'); }
    function names(el) { return [el.id || '', el.name || '', el.value || '', el.textContent || '']; }
    function matches(el, yes, no) {
        var n = names(el), hit = false;
        for (var i = 0; i < n.length; i++) { if (no.test(n[i])) return false; if (yes.test(n[i])) hit = true; }
        return hit;
    }
    function isText(el) { var t = (el.type || 'text').toLowerCase(); return t == 'text' || t == 'email' || t == 'tel'; }
    function loginForms() {
        var r = [], fs = document.forms;
        for (var i = 0; i < fs.length; i++) if (fs[i].querySelector('input[type=password]')) r.push(fs[i]);
        return r;
    }
    function userField(form) {
        var user = matcher(af.getUsernameSignatureCodes()), nonUser = matcher(af.getNonUsernameSignatureCodes());
        var inputs = form.getElementsByTagName('input'), first = null;
        for (var i = 0; i < inputs.length; i++) {
            if (!isText(inputs[i])) continue;
            if (matches(inputs[i], user, nonUser)) return inputs[i];
            if (!first) first = inputs[i];
        }
        return first;
    }
    function send(form) {
        var list = [], inputs = form.getElementsByTagName('input');
        for (var i = 0; i < inputs.length; i++) {
            if (isText(inputs[i]) || inputs[i].type == 'password') list.push({ id: inputs[i].id, name: inputs[i].name, value: inputs[i].value });
        }
        af.catchform(JSON.stringify({ documentURI: document.documentURI, baseURI: document.baseURI, inputs: list }));
    }
    window.mx_login_hook = function () {
        if (!af.enableAutoFill()) return;
        var login = matcher(af.getLoginButtonSignatureCodes()), nonLogin = matcher(af.getNonLoginButtonSignatureCodes());
        loginForms().forEach(function (form) {
            if (form.mxHooked) return;
            form.mxHooked = true;
            form.addEventListener('submit', function () { send(form); }, true);
            var buttons = form.querySelectorAll('input[type=button],button[type=button],a');
            for (var i = 0; i < buttons.length; i++) {
                if (matches(buttons[i], login, nonLogin)) buttons[i].addEventListener('click', function () { send(form); }, true);
            }
        });
    };
    window.mx_form_fill = function (user, password) {
        loginForms().forEach(function (form) {
            var u = userField(form), p = form.querySelector('input[type=password]');
            if (u) u.value = user;
            p.value = password;
        });
    };
})();
