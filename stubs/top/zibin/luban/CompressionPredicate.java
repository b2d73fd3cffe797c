// Replacement (working) of Luban's (top.zibin:Luban, not served) source filter: false keeps the source as it is.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
