// Stand-in for the ride-hailing backend, which cannot be had here: puts the HTTP API on the same
// Netty pipeline (and port) as socket.io.
package stubs.server;

import com.corundumstudio.socketio.SocketIOChannelInitializer;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.util.ReferenceCountUtil;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * netty-socketio's pipeline plus one handler placed before its own: requests under /socket.io go
 * on to socket.io; every other request is turned into a {@link Request} and answered by the
 * {@link Router}. While the store says the server is down, API and socket.io requests get 503 or
 * are dropped unanswered; /control/... always answers.
 */
final class HttpGate extends SocketIOChannelInitializer {

    static final String SOCKET_IO_PATH = "/socket.io";
    private final ApiHandler apiHandler;
    /** Connections that have carried socket.io traffic; a closed one leaves the group. */
    private final ChannelGroup socketChannels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
    /** Every open connection. */
    private final ChannelGroup allChannels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    HttpGate(Router router, Store store) {
        this.apiHandler = new ApiHandler(router, store, socketChannels);
    }

    @Override
    protected void initChannel(io.netty.channel.Channel ch) throws Exception {
        super.initChannel(ch);
        allChannels.add(ch);
    }

    /** Closes every open connection and waits for that. */
    void closeAllConnections() {
        allChannels.close().syncUninterruptibly();
    }

    /**
     * Closes every connection that carried socket.io, as a crashed server would; the clients see
     * the transport close and try to reconnect.
     */
    void closeSocketConnections() {
        socketChannels.close();
    }

    @Override
    protected void addSocketioHandlers(ChannelPipeline pipeline) {
        super.addSocketioHandlers(pipeline);
        pipeline.addBefore(AUTHORIZE_HANDLER, "stubsApi", apiHandler);
    }

    @ChannelHandler.Sharable
    static final class ApiHandler extends ChannelInboundHandlerAdapter {
        private final Router router;
        private final Store store;
        private final ChannelGroup socketChannels;

        ApiHandler(Router router, Store store, ChannelGroup socketChannels) {
            this.router = router;
            this.store = store;
            this.socketChannels = socketChannels;
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof FullHttpRequest)) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest http = (FullHttpRequest) msg;
            QueryStringDecoder uri = new QueryStringDecoder(http.uri());
            boolean control = Request.trimSlashes(uri.path()).startsWith("control/")
                    || Request.trimSlashes(uri.path()).equals("control");
            Store.Down down = control ? Store.Down.UP : store.down();
            if (down == Store.Down.DROP) {
                ReferenceCountUtil.release(http);
                ctx.close();
                return;
            }
            if (down == Store.Down.ERROR_503) {
                boolean keepAlive = HttpUtil.isKeepAlive(http);
                ReferenceCountUtil.release(http);
                write(ctx, Response.text(503, "Service Unavailable"), keepAlive);
                return;
            }
            if (uri.path().startsWith(SOCKET_IO_PATH)) {
                socketChannels.add(ctx.channel());
                ctx.fireChannelRead(msg);
                return;
            }
            try {
                Request request = toRequest(http, uri);
                if (!control) {
                    store.log(request);
                }
                write(ctx, router.route(request), HttpUtil.isKeepAlive(http));
            } catch (RuntimeException | IOException e) {
                write(ctx, Response.text(400, "Bad request: " + e), false);
            } finally {
                ReferenceCountUtil.release(http);
            }
        }

        private static Request toRequest(FullHttpRequest http, QueryStringDecoder uri) throws IOException {
            Map<String, String> headers = new LinkedHashMap<>();
            http.headers().forEach(h -> headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue()));
            byte[] body = ByteBufUtil.getBytes(http.content());
            Map<String, String> fields = null;
            Map<String, Request.FilePart> files = null;
            String contentType = headers.getOrDefault("content-type", "");
            // The app labels plain JSON multipart/form-data; only a body with a boundary and no
            // JSON object inside is read as real multipart.
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")
                    && contentType.contains("boundary=") && !text.startsWith("{")) {
                fields = new LinkedHashMap<>();
                files = new LinkedHashMap<>();
                HttpPostRequestDecoder decoder =
                        new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), http);
                try {
                    for (InterfaceHttpData data : decoder.getBodyHttpDatas()) {
                        if (data instanceof FileUpload) {
                            FileUpload f = (FileUpload) data;
                            files.put(f.getName(), new Request.FilePart(f.getName(), f.getFilename(),
                                    f.getContentType(), f.get()));
                        } else if (data instanceof Attribute) {
                            Attribute a = (Attribute) data;
                            fields.put(a.getName(), a.getValue());
                        }
                    }
                } finally {
                    decoder.destroy();
                }
            }
            return new Request(http.method().name(), uri.path(), uri.parameters(), headers, body,
                    fields, files);
        }

        private static void write(ChannelHandlerContext ctx, Response response, boolean keepAlive) {
            FullHttpResponse out = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                    HttpResponseStatus.valueOf(response.status), Unpooled.wrappedBuffer(response.body));
            out.headers().set(HttpHeaderNames.CONTENT_TYPE, response.contentType);
            out.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, response.body.length);
            if (keepAlive) {
                out.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
                ctx.writeAndFlush(out);
            } else {
                out.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
                ctx.writeAndFlush(out).addListener(ChannelFutureListener.CLOSE);
            }
        }
    }
}
