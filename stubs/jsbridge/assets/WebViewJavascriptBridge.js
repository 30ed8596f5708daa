// The page's half of the JS-bridge stand-in (stubs/jsbridge): handlers by name, calls with replies.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var handlers = {};
    var callbacks = {};
    var uniqueId = 1;

    function send(message) {
        window.WVJBInterface.notice(JSON.stringify(message));
    }

    window.WebViewJavascriptBridge = {
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        callHandler: function (name, data, callback) {
            var message = {handlerName: name, data: data};
            if (callback) {
                var id = 'js_cb_' + (uniqueId++);
                callbacks[id] = callback;
                message.callbackId = id;
            }
            send(message);
        },
        _handleMessageFromNative: function (json) {
            var message = JSON.parse(json);
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (callback) {
                    callback(message.responseData);
                }
                return;
            }
            var handler = handlers[message.handlerName];
            if (!handler) {
                return;
            }
            handler(message.data, message.callbackId ? function (responseData) {
                send({responseId: message.callbackId, responseData: responseData});
            } : undefined);
        }
    };
    var waiting = window.WVJBCallbacks || [];
    delete window.WVJBCallbacks;
    for (var i = 0; i < waiting.length; i++) {
        waiting[i](window.WebViewJavascriptBridge);
    }
})();
