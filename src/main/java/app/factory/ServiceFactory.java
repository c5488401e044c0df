/*
 * Static factory methods that each build and return a new instance of one core component: cache,
 * stats tracker, logger, transport, parser, encoder, validator, session or protocol handler.
 * Nothing is cached or shared between calls, so two calls to the same method yield two distinct
 * objects. The class is abstract and holds no state, so it is used only through these static
 * methods.
 */
package app.factory;

import app.base.BaseClient;
import app.base.ClientContract;
import app.cache.Cache;
import app.cache.MemoryCache;
import app.contract.AdapterContract;
import app.contract.DefaultAdapterContract;
import app.encoder.DefaultEncoder;
import app.encoder.Encoder;
import app.log.Logger;
import app.log.TaggedLogger;
import app.parser.DefaultParser;
import app.parser.Parser;
import app.protocol.DefaultProtocolHandler;
import app.protocol.ProtocolHandler;
import app.transport.DefaultTransport;
import app.transport.Transport;
import app.validator.DefaultValidator;
import app.validator.Validator;

/**
 * 服务工厂类。
 *
 * 负责创建各种核心组件的实例，例如缓存、统计跟踪器、日志记录器等。
 */
public abstract class ServiceFactory {

    /**
     * 创建缓存实例。
     *
     * @return 返回缓存服务接口的实现类实例。
     */
    public static Cache createCache() {
        // 创建缓存实例，参数为 1MB
        return new MemoryCache(1024L * 1024);
    }

    /**
     * 创建统计跟踪器实例。
     *
     * @return 返回统计跟踪器接口的实现类实例。
     */
    public static AdapterContract createStatsTracker() {
        // The method name says stats tracker, but callers receive only the AdapterContract type,
        // backed by a fresh DefaultAdapterContract.
        return new DefaultAdapterContract();
    }

    /**
     * 创建日志记录器实例。
     *
     * @return 返回日志记录器接口的实现类实例。
     */
    public static Logger createLogger() {
        // Every logger built here carries the fixed tag "log"; a different tag needs a
        // TaggedLogger built directly.
        return new TaggedLogger("log");
    }

    /**
     * 创建传输接口的实例。
     *
     * @return 返回传输接口的实现类实例。
     */
    public static Transport createTransport() {
        return new DefaultTransport();
    }

    /**
     * 创建解析器实例。
     *
     * @return 返回解析器接口的实现类实例。
     */
    public static Parser createParser() {
        return new DefaultParser();
    }

    /**
     * 创建编码器实例。
     *
     * @return 返回编码器接口的实现类实例。
     */
    public static Encoder createEncoder() {
        return new DefaultEncoder();
    }

    /**
     * 创建验证器实例。
     *
     * @return 返回验证器接口的实现类实例。
     */
    public static Validator createValidator() {
        return new DefaultValidator();
    }

    /**
     * 创建会话实例。
     *
     * @return 返回会话接口的实现类实例。
     */
    public static ClientContract createSession() {
        // The session is a fresh BaseClient typed as ClientContract, so sessions are never shared
        // between callers of this method.
        return new BaseClient();
    }

    /**
     * 创建交互管理器实例。
     *
     * @return 返回交互管理器接口的实现类实例。
     */
    public static ProtocolHandler createProtocolHandler() {
        return new DefaultProtocolHandler();
    }
}
