/*
 * Stand-in for: the RxBus library (com.eightbitlab.rxbus), which no registry serves. A small working event bus on
 * RxJava 1: send() delivers to every current observer of a matching type on the sender's thread; observe<T>() filters
 * by type (Int is matched as java.lang.Integer); registerInBus(owner) keeps a subscription under its owner until
 * unregister(owner) ends them all.
 */
package com.eightbitlab.rxbus

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subscriptions.CompositeSubscription

object Bus {

    @PublishedApi
    internal val bus = SerializedSubject<Any, Any>(PublishSubject.create())

    private val subscriptions = HashMap<Any, CompositeSubscription>()

    fun send(event: Any) {
        bus.onNext(event)
    }

    inline fun <reified T : Any> observe(): Observable<T> = bus.ofType(T::class.javaObjectType)

    fun unregister(owner: Any) {
        val owned = synchronized(subscriptions) { subscriptions.remove(owner) }
        owned?.unsubscribe()
    }

    internal fun register(owner: Any, subscription: Subscription) {
        synchronized(subscriptions) {
            subscriptions.getOrPut(owner) { CompositeSubscription() }.add(subscription)
        }
    }
}

fun Subscription.registerInBus(owner: Any) {
    Bus.register(owner, this)
}
