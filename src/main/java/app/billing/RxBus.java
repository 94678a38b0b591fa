/*
 * Process-wide event bus built on one serialized PublishSubject. post pushes any object to the
 * current subscribers, and toObservable filters by type and ends the subscription with the owner's
 * lifecycle. Sticky events are kept per class in a map so a later subscriber can still get the
 * latest one, and toStickyObservable merges that stored event with the live stream. Plain posts
 * are never replayed, so subscribers see only the events sent after they subscribe.
 */
package app.billing;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 流程序类
 */
public class RxBus {
    // 单例实例
    private static volatile RxBus instance;

    // 事件吐出者
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    // 存储粘滞事件的容器
    private final Map<Class<?>, Object> stickyMap = new ConcurrentHashMap<>();

    // 私有构造函数
    private RxBus() {
    }

    // 获取单例实例
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    // 获取粘滞事件
    public <T> T getSticky(Class<T> eventType) {
        synchronized (stickyMap) {
            // Returns null when no event of that exact class is stored.
            return eventType.cast(stickyMap.get(eventType));
        }
    }

    // 检查是否有订阅者
    public boolean hasObservers() {
        return subject.hasObservers();
    }

    // 发送事件
    public void post(Object event) {
        subject.onNext(event);
    }

    // 发送粘滞事件
    public void postSticky(Object event) {
        synchronized (stickyMap) {
            // Keyed by the runtime class, so a lookup with a superclass does not find a subclass
            // event; a later event of the same class replaces the earlier one.
            stickyMap.put(event.getClass(), event);
        }
        post(event);
    }

    // 清除所有粘滞事件
    public void clearSticky() {
        synchronized (stickyMap) {
            stickyMap.clear();
        }
    }

    // 移除粘滞事件
    public <T> T removeSticky(Class<T> eventType) {
        synchronized (stickyMap) {
            return eventType.cast(stickyMap.remove(eventType));
        }
    }

    // 重置单例
    public void reset() {
        // Only the static reference is cleared; holders of the old bus keep it, and the next
        // getInstance builds a new bus with no subscribers or sticky events.
        instance = null;
    }

    // 将发布者的有元素序列转换为指定类型并投影到一个可观察序列中
    public <T> Observable<T> toObservable(LifecycleOwner lifecycleOwner, Class<T> eventType) {
        // ofType also passes events whose class is a subclass of eventType.
        return subject.ofType(eventType).compose(AndroidLifecycle.createLifecycleProvider(lifecycleOwner).bindToLifecycle()); // 生命周期感知
    }

    // 将发布者的有元素序列转换为指定类型并投影到一个可观察序列中（附带已存储的粘滞事件）
    public <T> Observable<T> toStickyObservable(LifecycleOwner lifecycleOwner, final Class<T> eventType) {
        synchronized (stickyMap) {
            Observable<T> observable = subject.ofType(eventType).compose(AndroidLifecycle.createLifecycleProvider(lifecycleOwner).<T>bindToLifecycle());
            final Object event = stickyMap.get(eventType);

            if (event != null) {
                // The stored event is emitted to each new subscriber when it subscribes, merged
                // with the live events.
                return observable.mergeWith(Observable.create(new ObservableOnSubscribe<T>() {
                    @Override
                    public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                        emitter.onNext(eventType.cast(event));
                    }
                }));
            } else {
                return observable;
            }
        }
    }
}
