package cn.lantador.bytedance;

/**
 * 资源引用类
 */
public final class R {

    private R() {
    }
}
