/*
 * Turns a JSON response body into an HttpResult envelope whose payload type depends on the
 * Retrofit method's declared return type, then hands back only the payload or throws. convert
 * first matches that type against a fixed set of bean classes: for a parameterized type it keys on
 * the first type argument and reads a list, for a plain class it reads one object or, for a few
 * classes, a list. Success needs both the success flag and code C000; other codes become
 * NetLoaderException or TokenErrorException, which HttpResultCallback maps to its failure and
 * token-error callbacks.
 */
package com.sytalor.todaybusiness.loader.netloader.converter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytalor.todaybusiness.bean.AppCacheBean;
import com.sytalor.todaybusiness.bean.Appbean;
import com.sytalor.todaybusiness.bean.BestGroupLableBean;
import com.sytalor.todaybusiness.bean.CityBean;
import com.sytalor.todaybusiness.bean.Comment;
import com.sytalor.todaybusiness.bean.CommentBean;
import com.sytalor.todaybusiness.bean.CommentListBean;
import com.sytalor.todaybusiness.bean.CommpanyBean;
import com.sytalor.todaybusiness.bean.ConcernedUserBean;
import com.sytalor.todaybusiness.bean.GroupLabelTagBean;
import com.sytalor.todaybusiness.bean.SubLabelListBean;
import com.sytalor.todaybusiness.bean.ItemCategory;
import com.sytalor.todaybusiness.bean.LabelBean;
import com.sytalor.todaybusiness.bean.LabelTagBean;
import com.sytalor.todaybusiness.bean.SubLabelTagBean;
import com.sytalor.todaybusiness.bean.ListOfferBean;
import com.sytalor.todaybusiness.bean.LoginBean;
import com.sytalor.todaybusiness.bean.MyFansBean;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.bean.OnLineBean;
import com.sytalor.todaybusiness.bean.OrderFormBean;
import com.sytalor.todaybusiness.bean.SECMessage;
import com.sytalor.todaybusiness.bean.ShowMsgBean;
import com.sytalor.todaybusiness.bean.UitemsBean;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.bean.UserVipDataBean;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.exception.NetLoaderException;
import com.sytalor.todaybusiness.loader.netloader.exception.TokenErrorException;

import retrofit2.Converter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 返回结果解析转换类。
 *
 */

public class HttpResultResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    /**
     * Log tag for the debug message written when a return type is unsupported.
     */
    private static final String TAG = "NetLoader";
    private final Gson gson;
    /**
     * The declared return type of the Retrofit method, for example List<User> or LoginBean; it
     * alone decides which envelope shape Gson reads.
     */
    private final Type type;


    public HttpResultResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }
    /**
     * convert can throw at three stages: Gson parse errors for malformed JSON,
     * IllegalArgumentException for unsupported types, and loader exceptions for error codes.
     */
    @Override
    public T convert(ResponseBody value) throws IOException {
        // Stays null when no branch matches the type, which is detected after the matching chain.
        HttpResult httpResult = null;
        // Any parameterized type is accepted without checking its raw type, so List<User>,
        // ArrayList<User> or another generic whose first argument is User all parse the payload as
        // ArrayList<User>.
        if (this.type instanceof ParameterizedType) {
            // Only the first argument counts; a type like Map<String, User> yields String, matches
            // nothing and ends in the IllegalArgumentException below.
            Type valueType = ((ParameterizedType) this.type).getActualTypeArguments()[0];
            if (valueType == User.class) {
                // Each branch reads the body with value.string(), which consumes the stream, so
                // exactly one branch may read it.
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<User>>>() {
                }.getType());
            } else if (valueType == Appbean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<Appbean>>>() {
                }.getType());
            } else if (valueType == OfferBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<OfferBean>>>() {
                }.getType());
            } else if (valueType == LabelBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<LabelBean>>>() {
                }.getType());
            } else if (valueType == UserVipDataBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<UserVipDataBean>>>() {
                }.getType());
            } else if (valueType == CommpanyBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<CommpanyBean>>>() {
                }.getType());
            } else if (valueType == ItemCategory.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<ItemCategory>>>() {
                }.getType());
            } else if (valueType == Comment.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<Comment>>>() {
                }.getType());
            } else if (valueType == UitemsBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<UitemsBean>>>() {
                }.getType());
            } else if (valueType == CityBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<CityBean>>>() {
                }.getType());
            } else if (valueType == CommentBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<CommentBean>>>() {
                }.getType());
            } else if (valueType == ConcernedUserBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<ConcernedUserBean>>>() {
                }.getType());
            } else if (valueType == MyFansBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<MyFansBean>>>() {
                }.getType());
            }else if (valueType == SECMessage.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<SECMessage>>>() {
                }.getType());
            }else if (valueType == CommentListBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<CommentListBean>>>() {
                }.getType());
            }else if (valueType == AppCacheBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<AppCacheBean>>>() {
                }.getType());
            }else if (valueType == AppCacheBean.IitemsBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<AppCacheBean.IitemsBean>>>() {
                }.getType());
            }else if (valueType == AppCacheBean.UitemsBean.class) {
                // AppCacheBean.UitemsBean is a different class from the top-level UitemsBean
                // matched earlier; the == comparison keeps the two apart.
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<AppCacheBean.UitemsBean>>>() {
                }.getType());
            }else if (valueType == AppCacheBean.RitemsBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<AppCacheBean.RitemsBean>>>() {
                }.getType());
            }else if (valueType == GroupLabelTagBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<GroupLabelTagBean>>>() {
                }.getType());
            }
            else if (valueType == LabelTagBean.class) {
                httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<LabelTagBean>>>() {
                }.getType());
            }

        } else if (type == LoginBean.class) {
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<LoginBean>>() {
            }.getType());
        } else if (type == AppCacheBean.class) {
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<AppCacheBean>>() {
            }.getType());
        } else if (type == ShowMsgBean.class) {
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ShowMsgBean>>() {
            }.getType());
        } else if (type == ListOfferBean.class) {
            // ListOfferBean is not parsed directly: the payload is read as a list of OfferBean and
            // wrapped into a ListOfferBean after the success check, together with the envelope's
            // total.
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<OfferBean>>>() {
            }.getType());
        } else if (type == CommentBean.class) {
            // CommentBean, User, Appbean and CommentListBean also appear in the list branches; the
            // declared return type decides, so List<User> yields a list and User a single object.
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<CommentBean>>() {
            }.getType());
        } else if (type == User.class) {
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<User>>() {
            }.getType());
        }else if (type == Appbean.class) {
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<Appbean>>() {
            }.getType());
        } else if (type == OrderFormBean.class) {
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<OrderFormBean>>() {
            }.getType());
        } else if (type == OnLineBean.class) {
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<OnLineBean>>() {
            }.getType());
        } else if (type == HttpResult.class) {
            // Raw HttpResult is parsed with the type as given rather than a TypeToken, and the
            // caller still receives only its items, not the envelope.
            httpResult = this.gson.fromJson(value.string(), type);
        } else if (type == CommentListBean.class) {
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<CommentListBean>>() {
            }.getType());
        } else if (type == GroupLabelTagBean.class) {
            // As a plain class, GroupLabelTagBean and LabelTagBean parse as lists, while
            // SubLabelListBean and SubLabelTagBean parse as single objects.
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<GroupLabelTagBean>>>() {
            }.getType());
        } else if (type == SubLabelListBean.class) {
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<SubLabelListBean>>() {
            }.getType());
        } else if (type == LabelTagBean.class) {
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<ArrayList<LabelTagBean>>>() {
            }.getType());
        } else if (type == SubLabelTagBean.class) {
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<SubLabelTagBean>>() {
            }.getType());
        }else if (type == BestGroupLableBean.class) {
            httpResult = this.gson.fromJson(value.string(), new TypeToken<HttpResult<BestGroupLableBean>>() {
            }.getType());
        }

        // An unmatched type is logged at debug level and thrown; Retrofit delivers it to
        // onFailure, where it becomes the generic network-error message because it is not a
        // NetLoaderException.
        if (httpResult == null) {
            IllegalArgumentException exception = new IllegalArgumentException("type is not contained : " + this.type.toString());
            Log.d(TAG, exception.getMessage());
            throw exception;
        } else if (httpResult.success && httpResult.code.equals(HttpResult.C000)) {
            // ListOfferBean is the only type rebuilt from the envelope; for example items [a, b]
            // with total 40 become a ListOfferBean holding those two offers and total 40.
            if (type == ListOfferBean.class) {
                ListOfferBean offers = new ListOfferBean();
                offers.items = (List<OfferBean>) httpResult.items;
                offers.total = httpResult.total;
                return (T) offers;
            } else {
                // Every other type returns the payload as is, cast unchecked to T; a list type
                // comes back as the ArrayList parsed above.
                return (T) httpResult.items;
            }
        } else {
            // C100, C200, C400 and C500 all raise NetLoaderException carrying the server's msg,
            // which HttpResultCallback passes to onFailure; C300 raises TokenErrorException, which
            // routes to onTokenError.
            switch (httpResult.code) {
                case HttpResult.C100:
                    throw new NetLoaderException(httpResult.msg);
                case HttpResult.C200:
                    throw new NetLoaderException(httpResult.msg);
                case HttpResult.C300:
                    throw new TokenErrorException();
                case HttpResult.C400:
                    throw new NetLoaderException(httpResult.msg);
                case HttpResult.C500:
                    throw new NetLoaderException(httpResult.msg);
            }
        }
        // A failure code outside the listed cases falls through here, so convert returns null and
        // the callback's onResponse receives a null payload.
        return null;
    }
}
