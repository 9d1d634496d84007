/*
 * Lazily created singleton that sends raw byte arrays as UDP datagrams to one fixed statistics
 * endpoint, resolved through Constant.serverAddress so the sugarpuzzle.server property can
 * redirect it. Each sendData call queues one send on a five-thread pool, so callers never wait on
 * the network and datagrams may leave in any order. onDestory drains that queue before closing the
 * socket.
 */
package com.vellefen.sugarpuzzle.api;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class UDPClient {

    private static UDPClient instance;
    private DatagramSocket mClient;
    private InetAddress mAddr;
    private int mPort;
    /**
     * Created together with the socket in init, so a later re-init replaces both.
     */
    private ExecutorService mThreadPools;

    private UDPClient(){
        init();
    }

    private void init(){
        try {
            mClient = new DatagramSocket();
            InetSocketAddress address = Constant.serverAddress("203.0.113.51", 18001);
            mAddr = address.getAddress();
            mPort = address.getPort();
            mThreadPools = Executors.newFixedThreadPool(5);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static  UDPClient getInstance(){
        if (instance == null){
            instance = new UDPClient();
        }
        return instance;
    }

    public void sendData(final  byte[]data){
        // A null or closed socket, for instance after onDestory, runs init again, which builds a
        // new socket and a new pool so the client works after a shutdown.
        if (mClient == null || mClient.isClosed()){
            init();
        }
        mThreadPools.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The array is captured by reference, so callers must not change it until the
                    // queued send has run.
                    DatagramPacket sendPacket=new DatagramPacket(data,data.length,mAddr,mPort);
                    mClient.send(sendPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void onDestory(){
        // Sends already queued go out before the socket closes.
        mThreadPools.shutdown();
        try {
            mThreadPools.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mClient != null){
            mClient.close();
        }
    }
}
