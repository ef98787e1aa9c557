package renmelio.sdk.interfacekit;

/**
 * 高拍仪视频接口。
 */
public interface ITBUIVideoScanerModuleKit {
}
