/*
 * String constants for the network layer: BaseUrl is the API root, and the other three are fixed
 * absolute addresses of remote resources.
 */
package com.ps.coupon.network;

public interface Urls {

    /**
     * 基础地址
     */
    String BaseUrl = "https://api.coupon.example/";

    /**
     * A full address on a different host, so it is used as is and never joined to BaseUrl.
     */
    String HeadUrl = "http://203.0.113.10:1000//cdn//resource//purelifev2//upload//user//image//df5b8c1b942b42538e2120bc5c6290fc.jpg";

    String butterfly = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1522390998606&di=d5f4b76ffa1132d23e028d309ae28f8c&imgtype=0&src=http%3A%2F%2Ff.hiphotos.baidu.com%2Fzhidao%2Fpic%2Fitem%2Fcaef76094b36acafe368076579d98d1000e99c9b.jpg";

    String butterfly1 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1522478535415&di=6823c2b0b90b60bc7fbb18937fa7666e&imgtype=0&src=http%3A%2F%2Fimages.missyuan.com%2Fattachments%2Fday_140604%2F20140604_0ed1256a42e926fd2283cm5qUvK8fjku.gif";

}
