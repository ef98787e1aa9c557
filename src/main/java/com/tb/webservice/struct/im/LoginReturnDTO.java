/*
 * Holds the outcome of a login request and fills itself from the server's XML reply. formatFromXml
 * runs a private SAX handler over the reply. Each time an element closes, the handler compares the
 * current tag name with the tag constants and passes the element's buffered text to the matching
 * setter of the enclosing object, parsing result, UserType and UserId as integers. When parsing
 * reports failure, result and error are replaced by a fixed code and a message quoting the raw
 * XML. The same instance is returned in every case.
 */
package com.tb.webservice.struct.im;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.BaseResultDTO;

import org.xml.sax.SAXException;

/**
 * 类说明：登陆返回结果对象
 */
public class LoginReturnDTO extends BaseResultDTO
{
    private static final long serialVersionUID = 7318707044398343930L;
    
    /**
     * 参数作用说明: UserId的tag<br>
     */
    private static final String AioServer_UserId_TAG = "UserId";
    /**
     * 参数作用说明: UserHostPwd的tag<br>
     */
    private static final String UserHostPwd_Tag = "UserHostPwd";
    
    /**
     * The handler has no tag for the server address or port, so these two fields change only
     * through setAioServerIp and setAioServerPort.
     */
    private String              mStrAioServerIp;
    private String              mStrAioServerPort;
    /**
     * Filled from the UserHostPwd element through setUserHostPwd_Tag.
     */
    private String              mStrUserHostPwd;
    
    private String              mszUserName;
    
    /**
     * Written through Integer.valueOf and auto-unboxing, and keeps its default 0 until a UserId
     * element with non-empty text closes.
     */
    private int                 uid;
    /**
     * 参数作用说明: UserDisplayName的tag<br>
     */
    private static final String UserDisplayName_Tag = "UserDisplayName";
    private String              userDisplayName;
    /**
     * 参数作用说明: UserName的tag<br>
     */
    private static final String UserName_Tag        = "UserName";
    /**
     * 参数作用说明: UserType的tag<br>
     */
    private static final String UserType_Tag        = "UserType";
    /**
     * Filled from the UserType element rather than from any element named role; for example,
     * <UserType>2</UserType> gives role 2.
     */
    private int                 role;
    
    public String getUserName()
    {
        return mszUserName;
    }
    
    public void setUserName( String p_mszUserName )
    {
        mszUserName = p_mszUserName;
    }
    
    public String getUserDisplayName()
    {
        return userDisplayName;
    }
    
    public void setUserDisplayName( String p_mszUserDisplayName )
    {
        userDisplayName = p_mszUserDisplayName;
    }
    
    public int getUid()
    {
        return uid;
    }
    
    public void setUid( int p_muid )
    {
        uid = p_muid;
    }
    
    public String getAioServerIp()
    {
        return mStrAioServerIp;
    }
    
    public void setAioServerIp( String p_StrAioServerIp )
    {
        mStrAioServerIp = p_StrAioServerIp;
    }
    
    public String getAioServerPort()
    {
        return mStrAioServerPort;
    }
    
    public void setAioServerPort( String p_StrAioServerPort )
    {
        mStrAioServerPort = p_StrAioServerPort;
    }
    
    public String getUserHostPwd()
    {
        return mStrUserHostPwd;
    }
    
    public void setUserHostPwd_Tag( String p_StrUserHostPwd )
    {
        mStrUserHostPwd = p_StrUserHostPwd;
    }
    
    public int getRole()
    {
        return role;
    }
    
    public void setRole( int p_mrole )
    {
        role = p_mrole;
    }
    
    /**
     * The implicit no-arg superclass constructor runs first, and then result and error are set
     * through the inherited setters.
     */
    public LoginReturnDTO( int result, String errmessage )
    {
        setResult( result );
        setError( errmessage );
    }
    
    public LoginReturnDTO()
    {
        super();
    }
    
    public LoginReturnDTO formatFromXml( String p_retxml )
    {
        ResultContentHandler rch = new ResultContentHandler();
        // Any field the handler set before parse reported failure keeps its value; only result and
        // error are overwritten here.
        if ( rch.parse( p_retxml ) == false )
        {
            setResult( 10002 );
            setError( "parse xml fail,xml = " + p_retxml );
        }
        return this;
    }
    
    /**
     * A non-static inner class, so its callbacks write straight into the LoginReturnDTO that
     * created it; each formatFromXml call builds a fresh handler.
     */
    private class ResultContentHandler extends XMLBaseHandler
    {
        
        @Override
        public void endElement( String uri, String localName, String qName )
                throws SAXException
        {
            // Elements with no buffered text are skipped, so an empty <UserType/> leaves role
            // untouched instead of failing in Integer.parseInt.
            if ( mstringBuilderParmxmlBuffer != null
                    && mstringBuilderParmxmlBuffer.length() > 0 )
            {
                String retString = mstringBuilderParmxmlBuffer.toString();
                // Branches are tried in order and the first tag match wins. Names compare
                // case-sensitively, so userName would not match UserName.
                if ( "result".equals( super.getTagName() ) )
                {
                    LoginReturnDTO.this.setResult( Integer.parseInt( retString ) );
                }
                else if ( "error".equals( super.getTagName() ) )
                {
                    LoginReturnDTO.this.setError( retString );
                }
                else if ( "result".equals( super.getTagName() ) )
                {
                    LoginReturnDTO.this.setResult( Integer.parseInt( retString ) );
                }
                else if ( "error".equals( super.getTagName() ) )
                {
                    LoginReturnDTO.this.setError( retString );
                }
                else if ( UserName_Tag.equals( super.getTagName() ) )
                {
                    LoginReturnDTO.this.setUserName( retString );
                }
                else if ( UserType_Tag.equals( super.getTagName() ) )
                {
                    // Non-numeric text such as admin makes Integer.parseInt throw
                    // NumberFormatException, which propagates out of this callback as an unchecked
                    // exception.
                    LoginReturnDTO.this.setRole( Integer.parseInt( retString ) );
                }
                else if ( AioServer_UserId_TAG.equals( super.getTagName() ) )
                {
                    LoginReturnDTO.this.setUid( Integer.valueOf( retString ) );
                }
                else if ( UserDisplayName_Tag.equals( super.getTagName() ) )
                {
                    LoginReturnDTO.this.setUserDisplayName( retString );
                }
                else if ( UserHostPwd_Tag.equals( super.getTagName() ) )
                {
                    LoginReturnDTO.this.setUserHostPwd_Tag( retString );
                }
            }
            // The base class is called only after the buffer and tag name have been read, so
            // anything it resets at element end cannot clear them before dispatch.
            super.endElement( uri, localName, qName );
        }
    }
}
