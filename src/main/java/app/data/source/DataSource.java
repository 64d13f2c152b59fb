package app.data.source;

/**
 * 数据读取类: runs a LoadBean and answers its callback on the main thread.
 */
public interface DataSource {
    <T> void load(LoadBean<T> loadBean);
}
