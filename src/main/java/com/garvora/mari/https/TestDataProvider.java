/*
 * Supplies hard-coded sample content in place of server responses: a set of image URLs and two
 * lists of model beans built from fixed literals. The three static methods share no state and need
 * no call order. Each call constructs new containers and new bean instances, so a caller may add
 * to, remove from or reorder what it receives without affecting the next call. The activity list
 * reuses five of the six URLs that the image array returns, cycling through them, while the second
 * list draws from its own separate set of image addresses. Nothing is read from the network, disk
 * or clock.
 */
package com.garvora.mari.https;

import com.garvora.mari.model.ActivityInfoBean;
import com.garvora.mari.model.ShaiShaiBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

//模拟数据
public class TestDataProvider {
    /**
     * Returns six image address strings in a fixed count and order, so anything paging through
     * them by index sees positions 0 to 5.
     */
    public static String[] getAdImgUrls() {
        // The array initializer runs on each call, so every caller gets a fresh array and writing
        // into one result leaves later results unchanged.
        String[] imageUrls = {
                "http://news.gd.sina.com.cn/2009/0222/2008104115540825%5B1%5D.jpg",
                "http://www.sixiju.com/static/team/2015/0313/14262149031482.jpg",
                "http://i6.hexunimg.cn/2012-10-11/146636494.jpg",
                "http://img5.cache.netease.com/photo/0006/2015-03-09/400x300_AK8N11FD5LIF0006.jpg",
                "http://file.gao7.com/g1/M00/18/49/wKgKxlWVpiSAN-mGAABJSupPKrU679.jpg",
                "http://img.taodiantong.cn/v55183/infoimg/2013-07/130720115322ky.jpg"
        };
        return imageUrls;
    }
    /**
     * Builds twenty activity beans that are identical except for the fourth constructor argument,
     * an image URL.
     */
    public static ArrayList<ActivityInfoBean> getActiviyList(){
        // Typed as ArrayList rather than List, so callers get constant-time positional access and
        // can rely on the concrete type.
        ArrayList<ActivityInfoBean> infoList=new ArrayList<ActivityInfoBean>();
        // The image URLs follow a five-step cycle taken from the first five entries of
        // getAdImgUrls in the same order, and the sixth entry there is never used here. Item i
        // uses ad URL i % 5; for example, item 7 uses the same URL as item 2.
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://news.gd.sina.com.cn/2009/0222/2008104115540825%5B1%5D.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://www.sixiju.com/static/team/2015/0313/14262149031482.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://i6.hexunimg.cn/2012-10-11/146636494.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://img5.cache.netease.com/photo/0006/2015-03-09/400x300_AK8N11FD5LIF0006.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://file.gao7.com/g1/M00/18/49/wKgKxlWVpiSAN-mGAABJSupPKrU679.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        // Second pass of the cycle begins at item 5, and items 10 and 15 start the third and
        // fourth passes, each with the same URL as item 0.
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://news.gd.sina.com.cn/2009/0222/2008104115540825%5B1%5D.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://www.sixiju.com/static/team/2015/0313/14262149031482.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://i6.hexunimg.cn/2012-10-11/146636494.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://img5.cache.netease.com/photo/0006/2015-03-09/400x300_AK8N11FD5LIF0006.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://file.gao7.com/g1/M00/18/49/wKgKxlWVpiSAN-mGAABJSupPKrU679.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://news.gd.sina.com.cn/2009/0222/2008104115540825%5B1%5D.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://www.sixiju.com/static/team/2015/0313/14262149031482.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://i6.hexunimg.cn/2012-10-11/146636494.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://img5.cache.netease.com/photo/0006/2015-03-09/400x300_AK8N11FD5LIF0006.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://file.gao7.com/g1/M00/18/49/wKgKxlWVpiSAN-mGAABJSupPKrU679.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://news.gd.sina.com.cn/2009/0222/2008104115540825%5B1%5D.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://www.sixiju.com/static/team/2015/0313/14262149031482.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://i6.hexunimg.cn/2012-10-11/146636494.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://img5.cache.netease.com/photo/0006/2015-03-09/400x300_AK8N11FD5LIF0006.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        infoList.add(new ActivityInfoBean("1",1,"襄阳隆中一日游","http://file.gao7.com/g1/M00/18/49/wKgKxlWVpiSAN-mGAABJSupPKrU679.jpg",1,"湖北文理学院","2016-03-26 星期六 09：00",1,""));
        // Twenty entries make four full passes of five, so every URL used here appears exactly
        // four times.
        return infoList;
    }
    /**
     * Builds twenty-two beans that keep the third through sixth constructor arguments constant and
     * vary only the leading int and the second argument, a URL.
     */
    public static List<ShaiShaiBean> getShaiShaiList(){
        // Backed by a LinkedList, so appends are cheap but get(i) walks the nodes. Callers that
        // index heavily may want to copy it into an array-backed list first.
        List<ShaiShaiBean> shaiList=new LinkedList<ShaiShaiBean>();
        // The leading int takes only the values 0 and 1, in an irregular order. Across the list
        // there are fourteen 1s and eight 0s, so code that filters or groups by it gets uneven
        // buckets.
        shaiList.add(new ShaiShaiBean(1,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(0,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(1,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        // Entries at index 3 and 4 switch the second argument to a different image address.
        // Entries 8, 13, 16 and 20 use a third one, and all others share the first.
        shaiList.add(new ShaiShaiBean(0,"http://file21.mafengwo.net/M00/2B/A9/wKgB21BLTc3i-nTsAAtcu9_5wbI90.jpeg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(0,"http://file21.mafengwo.net/M00/2B/A9/wKgB21BLTc3i-nTsAAtcu9_5wbI90.jpeg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(1,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(0,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(1,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        // First use of the third address, at index 8. It recurs at 13, 16 and 20, always with a
        // leading 1.
        shaiList.add(new ShaiShaiBean(1,"http://pic.weather.com.cn/images/cn/photo/2014/11/28/DA9B095AB1B5DC9D52750202F1A2DA62.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(1,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(0,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(1,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(1,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(1,"http://pic.weather.com.cn/images/cn/photo/2014/11/28/DA9B095AB1B5DC9D52750202F1A2DA62.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(1,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(0,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(1,"http://pic.weather.com.cn/images/cn/photo/2014/11/28/DA9B095AB1B5DC9D52750202F1A2DA62.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(1,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(1,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(0,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(1,"http://pic.weather.com.cn/images/cn/photo/2014/11/28/DA9B095AB1B5DC9D52750202F1A2DA62.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        shaiList.add(new ShaiShaiBean(0,"http://img1.imgtn.bdimg.com/it/u=2210764010,1323495467&fm=21&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=898218256,4084881735&fm=15&gp=0.jpg","alice","","风景如何美丽，而我却无法停留欣赏！"));
        // Returns the list as built. The beans are new instances on each call, so changing a field
        // on one does not carry into later calls.
        return shaiList;
    }
}
